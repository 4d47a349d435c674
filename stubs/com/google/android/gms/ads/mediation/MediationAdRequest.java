// Stand-in for Google Mobile Ads' (play-services-ads 20.x) mediation request.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
