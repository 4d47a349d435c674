// Stand-in for the MNG Ads (Bluestack) SDK's native ad container view (a plain frame).
package com.mngads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class MAdvertiseNativeContainer extends FrameLayout {
    public MAdvertiseNativeContainer(Context context) {
        super(context);
    }
}
