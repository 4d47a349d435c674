// Stand-in for the AATKit SDK's banner cache: it loads nothing, so it never has a banner to give.
package com.taltator.addapptr;

public class BannerCache {
    public BannerCache(BannerCacheConfiguration configuration) {
    }

    public BannerPlacementLayout consume() {
        return null;
    }

    public void destroy() {
    }
}
