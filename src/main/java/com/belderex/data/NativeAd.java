package com.belderex.data;

/**
 * A place for a native ad in a list; layout is "banner" or "large".
 */
public class NativeAd {

    private String layout;

    public NativeAd(String layout) {
        this.layout = layout;
    }

    public String getLayout() {
        return layout;
    }
}
