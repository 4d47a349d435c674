// Stand-in for Google Mobile Ads' (play-services-ads 20.x) native mediation request.
package com.google.android.gms.ads.mediation;

public interface NativeMediationAdRequest extends MediationAdRequest {
}
