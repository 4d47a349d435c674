/*
 * Builds the query parameters for a LoopMe VAST request on top of the VASTAd base class, which
 * supplies the base URL and calls the put methods to fill one shared map. The ad key becomes the
 * app id. It is joined by the advertising id, IP, tracking limit, user agent, consent flag and,
 * when available, location, plus fixed SDK and app identity values. General VAST parameters add
 * nothing.
 */
package com.taltator.addapptr.ad.vast;

import android.location.Location;

import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.VASTRequestParameters;
import com.taltator.addapptr.internal.ad.VASTAd;
import com.taltator.addapptr.internal.http.AdRequestParams;
import com.taltator.addapptr.internal.module.AdvertisingIdHelper;
import com.taltator.addapptr.module.ConsentHelper;
import com.taltator.addapptr.internal.module.LocationUtils;

import java.util.Map;

public class LoopMeVASTAd extends VASTAd {

    private static final String BASE_URL = "https://loopme.me/api/vast/ads?";

    @Override
    protected void putSDKRequestParameters(Map<String, String> requestParameters, String adKey) {
        // A null key is rejected with an exception rather than reported as a load failure.
        if (adKey == null) {
            throw new IllegalArgumentException("Error, the ad key is null!");
        }

        // The whole ad key is used unparsed as the app id.
        requestParameters.put("appId", adKey);
        requestParameters.put("uid", AdvertisingIdHelper.getGoogleAdvertisingIdString());
        requestParameters.put("ip", AdRequestParams.getIP());
        // Sends "1" when the user has limited ad tracking, else "0".
        requestParameters.put("dnt", AdvertisingIdHelper.isLimitAdTrackingEnabled() ? "1" : "0");
        requestParameters.put("vast", "2");
        requestParameters.put("ua", System.getProperty("http.agent"));

        // The consent parameter is sent only when consent is required. OBTAINED gives "1"; both
        // WITHHELD and UNKNOWN give "0".
        if (ConsentHelper.isConsentRequired()) {
            if (ConsentHelper.getConsentForNetwork(getConfig().getNetwork()) == AATKitConfiguration.Consent.OBTAINED) {
                requestParameters.put("user_consent ", "1");
            } else {
                requestParameters.put("user_consent ", "0");
            }
        }

        // Latitude and longitude are added together or not at all, depending on whether a location
        // is available.
        final Location location = LocationUtils.getLocation();
        if (location != null) {
            final String lat = Double.toString(location.getLatitude());
            final String lon = Double.toString(location.getLongitude());
            requestParameters.put("lat", lat);
            requestParameters.put("lon", lon);
        }

    }

    @Override
    protected void putDefaultRequestParameters(Map<String, String> requestParameters) {
        requestParameters.put("sdk", "16.2");
        requestParameters.put("bundleid", getActivity().getApplicationContext().getPackageName());
        requestParameters.put("appname", getApplicationName(getActivity().getApplicationContext()));
        requestParameters.put("exchange", "AddApptr"); //SSP id
    }

    /**
     * Adds nothing, so VAST version and other general parameters are not part of LoopMe requests.
     */
    @Override
    protected void putGeneralRequestParametersMap(Map<String, String> requestParameters, VASTRequestParameters generalRequestParams) {

    }

    @Override
    protected String getBaseUrl() {
        return BASE_URL;
    }
}
