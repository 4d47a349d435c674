/*
 * Builds a Thirdpresence VAST request on the VASTAd base class. load refuses to start when consent
 * is withheld and otherwise delegates to the base class. The base class fills one shared map
 * through the put methods: the ad key supplies the player and bundle ids, device and tracking
 * values are added, and the VAST version goes into "v".
 */
package com.taltator.addapptr.ad.vast;

import android.app.Activity;

import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.VASTRequestParameters;
import com.taltator.addapptr.internal.ad.VASTAd;
import com.taltator.addapptr.internal.http.AdRequestParams;
import com.taltator.addapptr.internal.module.AdvertisingIdHelper;
import com.taltator.addapptr.module.ConsentHelper;
import com.taltator.addapptr.internal.module.Logger;
import com.taltator.addapptr.internal.module.TargetingInformation;

import java.util.Map;

public class ThirdpresenceVASTAd extends VASTAd {

    private static final String BASE_URL = "https://a.thirdpresence.com/tpr-addapptr/vast.jsp";

    @Override
    public boolean load(Activity activity, String adKey, BannerSize size, TargetingInformation targetingInformation) {
        // Checked before super.load, so withheld consent fails the ad before any request is built.
        // UNKNOWN or OBTAINED consent, or no consent requirement, lets loading proceed.
        if (ConsentHelper.isConsentRequired() && ConsentHelper.getConsentForNetwork(getConfig().getNetwork()) == AATKitConfiguration.Consent.WITHHELD) {
            notifyListenerThatAdFailedToLoad("GDPR consent witheld. Thirdpresence Vast ads will not load.");
            return false;
        }
        return super.load(activity, adKey, size, targetingInformation);
    }

    @Override
    protected void putSDKRequestParameters(Map<String, String> requestParameters, String adKey) {
        if (adKey == null) {
            throw new IllegalArgumentException("Error, the ad key is null!");
        }

        // The key form is player:bundle. For example, "p7:com.example.app" gives playerid "p7" and
        // bundleid "com.example.app". A key without a colon has one part and throws here.
        final String[] adIdParts = adKey.split(":");
        if (adIdParts.length < 2) {
            if (Logger.isLoggable(5)) {
                Logger.w(this, "not enough arguments for Thirdpresence config! Check your network key configuration.");
            }
            throw new IllegalArgumentException("adId doesn't have two required parts");
        }

        requestParameters.put("playerid", adIdParts[0]);
        // The bundle id comes from the key, not from the app's own package name.
        requestParameters.put("bundleid", adIdParts[1]);
        requestParameters.put("inapp", "true");
        requestParameters.put("advertisingid", AdvertisingIdHelper.getGoogleAdvertisingIdString());
        requestParameters.put("ipaddress", AdRequestParams.getIP());
        requestParameters.put("useragent", System.getProperty("http.agent"));
        requestParameters.put("donottrack", AdvertisingIdHelper.isLimitAdTrackingEnabled() ? "1" : "0");
        // ts holds milliseconds since the epoch, as returned by System.currentTimeMillis.
        final long timeInSeconds = System.currentTimeMillis();
        requestParameters.put("ts", Long.toString(timeInSeconds));
    }

    @Override
    protected void putDefaultRequestParameters(Map<String, String> requestParameters) {
        // Both this method and the general one write "v", so whichever the base class calls last
        // decides the version sent.
        requestParameters.put("v", "2.0");
    }

    @Override
    protected void putGeneralRequestParametersMap(Map<String, String> requestParameters, VASTRequestParameters generalRequestParams) {
        // For example, a VASTVersion of 3 yields "3.0".
        requestParameters.put("v", generalRequestParams.VASTVersion + ".0");
    }

    @Override
    protected String getBaseUrl() {
        return BASE_URL;
    }
}
