// Stand-in for the AATKit SDK's in-feed banner rules holder: a rule suits the placement when it lists the
// placement's size.
package com.taltator.addapptr.internal;

import com.taltator.addapptr.PlacementSize;
import com.taltator.addapptr.internal.config.AdConfig;

public class InfeedBannerConfigsHandler {
    public boolean isConfigSupported(AdConfig config, PlacementSize size) {
        return config.getSupportedPlacementSizes().contains(size);
    }
}
