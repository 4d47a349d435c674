// Stand-in for the AATKit SDK's MRAID native features (what a creative may ask the device for).
package com.taltator.addapptr.mraid.internal;

public class MRAIDNativeFeatureManager {
    public enum Feature { INLINE_VIDEO }
}
