// Stand-in for AppNexus PriceCheck's targeting (the location bids would carry).
package com.appnexus.pricecheck.core;

import android.location.Location;

public final class TargetingParams {
    private TargetingParams() {
    }

    public static void setLocation(Location location) {
    }
}
