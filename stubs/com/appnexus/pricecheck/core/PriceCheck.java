// Stand-in for AppNexus PriceCheck (header bidding): initialising keeps the ad units; no bid is ever requested.
package com.appnexus.pricecheck.core;

import android.content.Context;

import java.util.List;

public final class PriceCheck {
    private PriceCheck() {
    }

    public static void init(Context context, List<AdUnit> adUnits) throws PriceCheckException {
    }
}
