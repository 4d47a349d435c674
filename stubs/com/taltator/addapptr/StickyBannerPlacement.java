// Stand-in for the AATKit SDK's sticky banner placement: it keeps only whether auto reload is on,
// since the stand-in SDK has no ads to load.
package com.taltator.addapptr;

public class StickyBannerPlacement {
    private boolean autoReloading;

    public void startAutoReload() {
        autoReloading = true;
    }

    public void stopAutoReload() {
        autoReloading = false;
    }
}
