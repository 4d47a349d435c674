// Stand-in for the AATKit SDK's banner layout (the view a loaded banner sits in); a plain empty frame.
package com.taltator.addapptr;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerPlacementLayout extends FrameLayout {
    public BannerPlacementLayout(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
