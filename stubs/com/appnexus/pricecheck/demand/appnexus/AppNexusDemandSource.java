// Stand-in for AppNexus PriceCheck's AppNexus demand source (a placement id).
package com.appnexus.pricecheck.demand.appnexus;

import com.appnexus.pricecheck.core.DemandSource;

public class AppNexusDemandSource extends DemandSource {
    private final int placementId;

    public AppNexusDemandSource(int placementId) {
        this.placementId = placementId;
    }
}
