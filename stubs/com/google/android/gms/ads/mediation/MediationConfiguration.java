// Stand-in for Google Mobile Ads' (play-services-ads 20.x) mediation configuration.
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
