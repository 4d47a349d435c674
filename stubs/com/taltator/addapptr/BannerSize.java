// Stand-in for the AATKit SDK's banner sizes.
package com.taltator.addapptr;

public enum BannerSize {
    Banner320x50, Banner320x53, Banner768x90, Banner300x250, Banner468x60, Banner320x75, Banner320x100, Banner320x150,
    Banner320x160, Banner320x480
}
