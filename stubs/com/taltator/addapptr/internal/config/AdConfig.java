// Stand-in for the AATKit SDK's ad rule for one network ad (network and ad id).
package com.taltator.addapptr.internal.config;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.AdType;
import com.taltator.addapptr.PlacementSize;

import java.util.Collections;
import java.util.Set;

public class AdConfig extends AbstractAdConfig {
    private final AdNetwork network;
    private final String adId;

    public AdConfig(AdNetwork network, String adId, int percentage, int priority) {
        super(percentage, priority);
        this.network = network;
        this.adId = adId;
    }

    public AdNetwork getNetwork() {
        return network;
    }

    public String getAdId() {
        return adId;
    }

    /** The placement the rule is for (null: every placement that takes general rules). */
    public String getPlacementName() {
        return null;
    }

    public AdType getSize() {
        return null;
    }

    public Set<PlacementSize> getSupportedPlacementSizes() {
        return Collections.emptySet();
    }
}
