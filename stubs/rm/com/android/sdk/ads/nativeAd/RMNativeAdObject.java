// Stand-in for the RevMob SDK's native ad (never handed out by the stand-in).
package rm.com.android.sdk.ads.nativeAd;

import android.content.Context;

public class RMNativeAdObject {
    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public double getRatingStars() {
        return 0;
    }

    public void reportClick(Context context) {
    }

    public void reportImpression(Context context) {
    }
}
