// Stand-in for the AATKit SDK's internal base of a native ad adapter: the assets the adapter sets, its
// branding logo, readiness, and the layout it is attached to.
package com.taltator.addapptr.internal.ad;

import android.view.View;
import android.view.ViewGroup;

import com.taltator.addapptr.internal.module.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class NativeAd extends Ad {
    public static class NativeAdRating {
        private final double value;
        private final double scale;

        public NativeAdRating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    private final Map<String, String> assets = new HashMap<>();

    protected void setAsset(String name, String value) {
        assets.put(name, value);
    }

    public String getAsset(String name) {
        return assets.get(name);
    }

    private NativeAdRating rating;

    protected void setRating(NativeAdRating rating) {
        this.rating = rating;
    }

    public NativeAdRating getRating() {
        return rating;
    }

    public void attachToLayout(ViewGroup layout, View mediaView, View iconView, View ctaView) {
        attachToLayout(layout);
    }

    public void attachToLayout(ViewGroup layout) {
    }

    protected void notifyListenerThatAdIsShown() {
        Logger.d(this, "ad shown");
    }

    public abstract View getBrandingLogo();

    public abstract boolean isExpired();

    public abstract boolean isReady();
}
