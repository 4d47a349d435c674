// Stand-in for the AATKit SDK's banner cache configuration.
package com.taltator.addapptr;

public class BannerCacheConfiguration {
    private final String placementName;
    private final int size;
    private BannerRequest requestConfiguration;

    /**
     * Both values are only stored, never read.
     */
    public BannerCacheConfiguration(String placementName, int size) {
        this.placementName = placementName;
        this.size = size;
    }

    public void setRequestConfiguration(BannerRequest request) {
        requestConfiguration = request;
    }
}
