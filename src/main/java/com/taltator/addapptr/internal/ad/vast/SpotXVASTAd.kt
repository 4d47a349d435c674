/*
 * Builds the query parameters for a VAST request whose URL ends in the channel ID taken from the
 * ad ID. putSDKRequestParameters stores that channel ID and adds a random cache value, device
 * identity, location and GDPR consent fields, while general request parameters are ignored.
 */
package com.taltator.addapptr.internal.ad.vast

import android.location.Location
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.VASTRequestParameters
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ad.VASTAd
import com.taltator.addapptr.internal.module.AdvertisingIdHelper
import com.taltator.addapptr.internal.module.LocationUtils

class SpotXVASTAd : VASTAd() {

    companion object {
        private const val BASE_URL = "https://search.spotxchange.com/vast/2.0/"
    }

    /**
     * channelId is null until putSDKRequestParameters runs, so the URL is only complete when it is
     * read after that call.
     */
    override val baseUrl: String
        get() = BASE_URL + channelId

    private var channelId: String? = null

    override fun putDefaultRequestParameters(map: MutableMap<String, String>) {
        val context = activity.applicationContext
        map["app[bundle]"] = context.packageName
        map["app[name]"] = getApplicationName(activity)
    }

    override fun putGeneralRequestParametersMap(
        map: MutableMap<String, String>,
        generalRequestParams: VASTRequestParameters
    ) {
    }

    override fun putSDKRequestParameters(map: MutableMap<String, String>, adId: String?) {
        // We're expecting an adId containing a Channel ID. Sorry no validation here...
        channelId = adId
            ?: throw IllegalArgumentException("Error in ad key, the channel ID is null!")

        map["cb"] = "" + randomValue

        // Stays null on the withheld-consent path, so no coordinates are sent in that case.
        var location: Location? = null
        val advertisingIdString: String?
        if (ConsentHelper.isConsentRequired
            && ConsentHelper.consentString == null && ConsentHelper.getConsentForNetwork(AdNetwork.SPOTX) == NonIABConsent.WITHHELD
        ) {
            // When consent is required, no IAB consent string exists and consent for this network
            // is withheld, zeroUuid is sent instead of the real advertising ID.
            advertisingIdString = AdvertisingIdHelper.zeroUuid
        } else {
            location = LocationUtils.getLocation()
            advertisingIdString = AdvertisingIdHelper.getAdvertisingIdString()
        }

        advertisingIdString?.let {
            map["device[ifa]"] = it
        }

        val limitTrackingFlag = if (AdvertisingIdHelper.isLimitAdTrackingEnabled) "1" else "0"
        map["device[lmt]"] = limitTrackingFlag

        location?.let {
            map["device[geo][lat]"] = "" + it.latitude
            map["device[geo][lon]"] = "" + it.longitude
        }

        map["regs[gdpr]"] = if (ConsentHelper.isConsentRequired) "1" else "0"

        // The IAB consent string takes priority. Without it, network consent for config.network
        // maps OBTAINED to "1" and WITHHELD to "0", and any other state adds no user[consent]
        // entry.
        ConsentHelper.consentString?.let {
            map["user[consent]"] = it
        } ?: run {
            if (ConsentHelper.getConsentForNetwork(config.network) === NonIABConsent.OBTAINED) {
                map["user[consent]"] = "1"
            } else if (ConsentHelper.getConsentForNetwork(config.network) === NonIABConsent.WITHHELD) {
                map["user[consent]"] = "0"
            }
        }
    }
}
