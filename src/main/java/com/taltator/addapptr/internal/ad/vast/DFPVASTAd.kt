/*
 * Builds the query parameters for a DoubleClick VAST request by filling the maps handed to the
 * VASTAd hooks. These take fixed defaults, values from the caller's VASTRequestParameters, and SDK
 * values such as the ad unit, advertising id and consent flags. load turns keyword targeting into
 * the keywords string before rewriting the key and delegating to VASTAd.load, and
 * putSDKRequestParameters sends that string as cust_params.
 */
package com.taltator.addapptr.internal.ad.vast

import android.app.Activity
import android.text.TextUtils
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.VASTRequestParameters
import com.taltator.addapptr.ad.vast.DFPVASTRequestParameters
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ad.VASTAd
import com.taltator.addapptr.internal.ad.networkhelpers.DFPHelper
import com.taltator.addapptr.internal.module.AdvertisingIdHelper
import com.taltator.addapptr.internal.module.TargetingInformation

/**
 * Ad that takes care of the request process for a DoubleClick For Publishers VAST ad
 */
internal class DFPVASTAd : VASTAd() {

    /**
     * Set by load from keyword targeting; stays null when no keyword map has been seen, and then
     * cust_params is left out.
     */
    private var keywords: String? = null

    /**
     * Requires a non-null keywordTargetingMap. Each key becomes key=values joined by commas, and
     * the entries are joined by '&', e.g. {a=[x, y], b=[z]} gives "a=x,y&b=z".
     */
    private fun convertTargetingInformationToString(targetingInfo: TargetingInformation): String {
        val targetingEntries = ArrayList<String>()
        targetingInfo.keywordTargetingMap!!.forEach { (k, v) ->
            targetingEntries.add(
                k + "=" + TextUtils.join(
                    ",",
                    ArrayList(v),
                ),
            )
        }
        return TextUtils.join("&", targetingEntries)
    }

    override val baseUrl: String
        get() = "https://pubads.g.doubleclick.net/gampad/ads"

    override fun putDefaultRequestParameters(map: MutableMap<String, String>) {
        map["url"] = activity.applicationContext.packageName
        map["unviewed_position_start"] = "1"
        map["sz"] = "400x300"
        map["tfcd"] = "1"
        map["output"] = "xml_vast2"
    }

    override fun putGeneralRequestParametersMap(map: MutableMap<String, String>, generalRequestParams: VASTRequestParameters) {
        val videoPositioning: String? = DFPVASTRequestParameters.convertVideoTypeToParameterValue(generalRequestParams.videoType)

        videoPositioning?.let { vPos ->
            map["vpos"] = vPos
        }

        // Replaces any output value already in the map, such as the xml_vast2 default, e.g.
        // version 3 gives xml_vast3.
        generalRequestParams.VASTVersion?.let { vastVersion ->
            map["output"] = "xml_vast$vastVersion"
        }
    }

    override fun putSDKRequestParameters(map: MutableMap<String, String>, key: String?) {
        // A null key is rejected with an exception rather than building a request without iu.
        if (key == null) throw IllegalArgumentException("Error, the ad key is null!")
        map["iu"] = key
        map["env"] = "vp"
        map["gdfp_req"] = "1"
        map["correlator"] = randomValue.toString()

        // When consent is required and DFP consent is WITHHELD, zeroUuid is sent as rdid, and the
        // npa and rdp flags are added below; a null id leaves rdid out.
        val networkConsentRequiredAndWithheld = ConsentHelper.isConsentRequired && ConsentHelper.getConsentForNetwork(AdNetwork.DFP) == NonIABConsent.WITHHELD

        // device id. send empty uuid if consent is required and withheld
        val advertisingId: String? = if (networkConsentRequiredAndWithheld) {
            AdvertisingIdHelper.zeroUuid
        } else AdvertisingIdHelper.advertisingIdString

        if (advertisingId != null) {
            map["rdid"] = advertisingId
        }

        // limit ad tracking: 1 = limit ad tracking enabled, 0 = fully enabled ad tracking
        val doNotTrack = if (AdvertisingIdHelper.isLimitAdTrackingEnabled) "1" else "0"
        map["is_lat"] = doNotTrack
        map["idtype"] = "adid"

        if (ConsentHelper.isConsentRequired && ConsentHelper.getConsentForNetwork(AdNetwork.DFP) == NonIABConsent.WITHHELD) {
            map["npa"] = "1" // tell Google to serve only non-personal ads
            map["rdp"] = "1" // set restricted data processing flag for Google
        }

        keywords?.let {
            map["cust_params"] = it
        }
    }

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        val modifiedAdId = DFPHelper.addChildAccountIdToKey(adId)
        // Copied to a local so the null check smart-casts before the conversion.
        val targetingInfo = targetingInformation
        if (targetingInfo?.keywordTargetingMap != null) {
            keywords = convertTargetingInformationToString(targetingInfo)
        }
        return super.load(activity, modifiedAdId, size)
    }
}
