// Stand-in for the AATKit SDK's banner request (sizes and targeting of one request).
package com.taltator.addapptr;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerRequest {
    private Set<BannerSize> bannerSizes = Collections.emptySet();
    private Map<String, List<String>> targetingInformation;

    public BannerRequest(Object delegate) {
    }

    public Set<BannerSize> getBannerSizes() {
        return bannerSizes;
    }

    public void setBannerSizes(Set<BannerSize> sizes) {
        bannerSizes = sizes;
    }

    public void setTargetingInformation(Map<String, List<String>> info) {
        targetingInformation = info;
    }
}
