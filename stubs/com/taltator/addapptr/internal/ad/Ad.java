// Stand-in for the AATKit SDK's internal base of one loaded ad (its network configuration).
package com.taltator.addapptr.internal.ad;

import com.taltator.addapptr.internal.config.AdConfig;

public class Ad {
    private final AdConfig config;

    public Ad(AdConfig config) {
        this.config = config;
    }

    public AdConfig getConfig() {
        return config;
    }
}
