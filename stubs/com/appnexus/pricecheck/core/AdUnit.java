// Stand-in for AppNexus PriceCheck's ad unit (its demand sources).
package com.appnexus.pricecheck.core;

import java.util.ArrayList;
import java.util.List;

public abstract class AdUnit {
    private final String code;
    private final List<DemandSource> demandSources = new ArrayList<>();

    protected AdUnit(String code) {
        this.code = code;
    }

    public void addDemandSource(DemandSource demandSource) {
        demandSources.add(demandSource);
    }
}
