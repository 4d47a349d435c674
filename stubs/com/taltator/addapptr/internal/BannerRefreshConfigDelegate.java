// Stand-in for the AATKit SDK's banner refresh-rule callback.
package com.taltator.addapptr.internal;

public interface BannerRefreshConfigDelegate {
}
