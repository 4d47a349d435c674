// Stand-in for the MNG Ads (Bluestack) SDK's banner listener.
package com.mngads.listener;

import android.view.View;

import com.mngads.util.MNGFrame;

public interface MNGBannerListener {
    void bannerDidLoad(View view, int preferredHeightDP);

    void bannerDidFail(Exception exception);

    void bannerResize(MNGFrame frame);
}
