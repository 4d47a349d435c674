// Stand-in for the AATKit SDK's MRAID view listener.
package com.taltator.addapptr.mraid;

public interface MRAIDViewListener {
    void onLoaded();

    void onFailedToLoad(String reason);

    boolean onResize(int width, int height, int offsetX, int offsetY);

    void onExpand();

    void onClose();

    void onOpenBrowser();
}
