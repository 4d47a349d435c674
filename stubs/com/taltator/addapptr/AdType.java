// Stand-in for the AATKit SDK's ad types (of placements and of ad rules).
package com.taltator.addapptr;

public enum AdType { BANNER, FULLSCREEN, NATIVE, REWARDED }
