// Stand-in for AppNexus PriceCheck's banner ad unit (the sizes bid on).
package com.appnexus.pricecheck.core;

import java.util.ArrayList;
import java.util.List;

public class BannerAdUnit extends AdUnit {
    private final List<int[]> sizes = new ArrayList<>();

    public BannerAdUnit(String code) {
        super(code);
    }

    public void addSize(int width, int height) {
        sizes.add(new int[]{width, height});
    }
}
