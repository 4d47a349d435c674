// Stand-in for the AATKit SDK's placement sizes.
package com.taltator.addapptr;

public enum PlacementSize {
    Banner320x53, Banner768x90, Banner300x250, Banner468x60, MultiSizeBanner, Fullscreen, Native, RewardedVideo
}
