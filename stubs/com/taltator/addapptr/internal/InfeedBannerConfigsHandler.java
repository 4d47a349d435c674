// Stand-in for the AATKit SDK's in-feed banner rules holder.
package com.taltator.addapptr.internal;

public class InfeedBannerConfigsHandler {
}
