// Stand-in for the Inneractive SDK's ad manager (initialising and tearing down keep nothing).
package com.inneractive.api.ads.sdk;

import android.content.Context;

public final class InneractiveAdManager {
    private InneractiveAdManager() {
    }

    public static void initialize(Context context) {
    }

    public static void destroy() {
    }
}
