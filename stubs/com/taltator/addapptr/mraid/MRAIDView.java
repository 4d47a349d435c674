// Stand-in for the AATKit SDK's MRAID view (the web view that renders an MRAID creative): this build has no
// MRAID renderer, so the view stays an empty frame and tells its listener, on the main thread, that the
// creative failed to load.
package com.taltator.addapptr.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taltator.addapptr.mraid.internal.MRAIDNativeFeatureManager;

import java.util.List;

public class MRAIDView extends FrameLayout {
    public MRAIDView(Context context, String baseUrl, String data, List<MRAIDNativeFeatureManager.Feature> supportedNativeFeatures,
                     MRAIDViewListener listener) {
        this(context, baseUrl, data, supportedNativeFeatures, listener, false);
    }

    public MRAIDView(Context context, String baseUrl, String data, List<MRAIDNativeFeatureManager.Feature> supportedNativeFeatures,
                     MRAIDViewListener listener, boolean isInterstitial) {
        super(context);
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToLoad("no MRAID renderer in this build"));
    }

    public void destroy() {
        removeAllViews();
    }
}
