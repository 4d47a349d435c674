// Stand-in for the AATKit SDK's internal fullscreen placement.
package com.taltator.addapptr.internal;

import com.taltator.addapptr.PlacementSize;

public class FullscreenPlacement {
    private final String name;
    private final PlacementSize size;

    public FullscreenPlacement(String name, PlacementSize size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public boolean isAppOpenPlacement() {
        return false;
    }
}
