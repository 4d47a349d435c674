// Stand-in for the AATKit SDK's banner request (sizes and targeting of one request).
package com.taltator.addapptr;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BannerRequest {
    private Collection<BannerSize> bannerSizes = Collections.emptySet();
    private Map<String, List<String>> targetingInformation;

    public BannerRequest(Object delegate) {
    }

    public Collection<BannerSize> getBannerSizes() {
        return bannerSizes;
    }

    public void setBannerSizes(Collection<BannerSize> sizes) {
        bannerSizes = sizes;
    }

    /**
     * Only stored, and no request ever sends this targeting.
     */
    public void setTargetingInformation(Map<String, List<String>> info) {
        targetingInformation = info;
    }
}
