// Stand-in for the Vungle 7 SDK's ad base type.
package com.vungle.ads;

public class BaseAd {
    private final String placementId;

    public BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
