// Stand-in for the AATKit SDK's banner placement configuration.
package com.taltator.addapptr;

public class BannerConfiguration {
}
