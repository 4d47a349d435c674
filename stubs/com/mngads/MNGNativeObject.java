// Stand-in for the MNG Ads (Bluestack) SDK's loaded native ad (never handed out by the stand-in factory).
package com.mngads;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mngads.views.MAdvertiseNativeContainer;

public class MNGNativeObject {
    public String getTitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getSocialContext() {
        return null;
    }

    public Bitmap getBadge() {
        return null;
    }

    public void registerViewForInteraction(MAdvertiseNativeContainer container, ViewGroup mediaContainer, ImageView iconView,
                                           View callToActionView) {
    }

    public void destroy() {
    }
}
