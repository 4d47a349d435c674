// Stand-in for the AATKit SDK's native ad data (the assets of one loaded native ad).
package com.taltator.addapptr.ad;

import android.view.View;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.internal.ad.NativeAd;

import java.util.Map;

public class NativeAdData {
    private final AdNetwork network;
    private final Map<String, String> assets;

    public NativeAdData(AdNetwork network, Map<String, String> assets) {
        this.network = network;
        this.assets = assets;
    }

    public AdNetwork getNetwork() {
        return network;
    }

    public String getAsset(String name) {
        return assets.get(name);
    }

    public String getTitle() {
        return assets.get("title");
    }

    public String getDescription() {
        return assets.get("description");
    }

    public String getCallToAction() {
        return assets.get("callToAction");
    }

    public String getImageUrl() {
        return assets.get("imageUrl");
    }

    public String getIconUrl() {
        return assets.get("iconUrl");
    }

    public String getAdvertiser() {
        return assets.get("advertiser");
    }

    /**
     * Logo and rating are always null and the ad is never expired and always ready, whatever the
     * network gave.
     */
    public View getBrandingLogo() {
        return null;
    }

    public NativeAd.NativeAdRating getRating() {
        return null;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean isReady() {
        return true;
    }
}
