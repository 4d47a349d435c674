// Stand-in for the RevMob SDK's entry point: nothing is cached from a network, every cache request reports
// "no fill" on the main thread, so no interstitial, rewarded video or native ad is ever loaded.
package rm.com.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Rm {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private Rm() {
    }

    public static void init(Activity activity, String appId) {
    }

    public static void cacheInterstitial(String placementId, RmListener.Cache listener) {
        handler.post(() -> listener.onRmAdNotReceived("no fill"));
    }

    public static void cacheRewardedVideo(String placementId, RmListener.Cache listener) {
        handler.post(() -> listener.onRmAdNotReceived("no fill"));
    }

    public static void cacheNativeCustom(String placementId, RmListener.Cache listener) {
        handler.post(() -> listener.onRmAdNotReceived("no fill"));
    }

    public static boolean isInterstitialLoaded(String placementId) {
        return false;
    }

    public static boolean isRewardedVideoLoaded(String placementId) {
        return false;
    }

    public static boolean isNativeCustomLoaded(String placementId) {
        return false;
    }

    public static void showInterstitial(Activity activity, String placementId, RmListener.Show listener) {
    }

    public static void showRewardedVideo(Activity activity, String placementId, RmListener.ShowRewardedVideo listener) {
    }

    public static Object getNativeCustom(Context context, String placementId) {
        return null;
    }
}
