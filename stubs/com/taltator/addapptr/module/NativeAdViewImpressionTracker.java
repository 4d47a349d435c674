// Stand-in for the AATKit SDK's native ad impression tracker (it watches the layout a native ad is attached to
// and reports an impression once it has been visible): no ad network fills a native ad in this build, so it only
// keeps the view it is attached to and detects nothing.
package com.taltator.addapptr.module;

import android.view.View;

import java.lang.ref.WeakReference;

public class NativeAdViewImpressionTracker {
    public interface NativeAdViewImpressionListener {
        void onImpressionDetected();
    }

    private WeakReference<View> view;

    public NativeAdViewImpressionTracker(int minimumVisiblePercent, int minimumVisibleMillis, NativeAdViewImpressionListener listener) {
    }

    public void attachToView(View view) {
        this.view = new WeakReference<>(view);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        view = null;
    }
}
