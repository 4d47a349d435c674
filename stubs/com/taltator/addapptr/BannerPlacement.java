// Stand-in for the AATKit SDK's banner placement: each request completes at once with "no fill".
package com.taltator.addapptr;

public class BannerPlacement {
    private final String name;

    BannerPlacement(String name) {
        this.name = name;
    }

    public void requestAd(BannerRequest request, BannerRequestCompletionListener listener) {
        listener.onRequestCompleted(null, new BannerRequestError("no fill"));
    }
}
