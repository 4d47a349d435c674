// Stand-in for the Vungle SDK 6 (`com.vungle.warren`) entry point: initialising succeeds (nothing to fetch),
// the consent status is kept, no ad is ever playable and every load reports "no fill" on the main thread.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;

public final class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Consent consent;

    private Vungle() {
    }

    public static void init(Collection<String> placements, String appId, Context context, InitCallback callback) {
        handler.post(callback::onSuccess);
    }

    public static void updateConsentStatus(Consent status) {
        consent = status;
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        handler.post(() -> callback.onError(placementId, new Exception("no fill")));
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        handler.post(() -> callback.onError(placementId, new Exception("no ad to play")));
    }
}
