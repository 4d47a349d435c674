// Stand-in for the AATKit SDK's configuration of one network ad (network and ad id).
package com.taltator.addapptr.internal.config;

import com.taltator.addapptr.AdNetwork;

public class AdConfig {
    private final AdNetwork network;
    private final String adId;

    public AdConfig(AdNetwork network, String adId) {
        this.network = network;
        this.adId = adId;
    }

    public AdNetwork getNetwork() {
        return network;
    }

    public String getAdId() {
        return adId;
    }
}
