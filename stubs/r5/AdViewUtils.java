// Stand-in for the ad SDK's view helper (shipped obfuscated as r5.AdViewUtils) that readies a native ad's
// media and ad-choices views; with no ad network here there is nothing to ready.
package r5;

import android.view.View;

public final class AdViewUtils {
    private AdViewUtils() {
    }

    public static void prepareMediaView(View view) {
    }

    public static void prepareOptionsView(View view) {
    }
}
