// Stand-in for the AATKit SDK's internal base of one loaded ad (its network configuration).
package com.taltator.addapptr.internal.ad;

import com.taltator.addapptr.internal.config.AdConfig;

public class Ad {
    private AdConfig config;

    public AdConfig getConfig() {
        return config;
    }
}
