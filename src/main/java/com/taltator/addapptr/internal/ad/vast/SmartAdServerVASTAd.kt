/*
 * Builds the query parameters for a VAST video ad request to a fixed ad-server URL. load flattens
 * any keyword targeting into the keywords field before delegating to the base class, and
 * putSDKRequestParameters later sends that field as tgt. The put methods all write into the same
 * map: fixed defaults, ab and out overrides taken from the general request parameters, then IDs
 * parsed from the ad ID plus device identity, location and GDPR flags chosen by consent state.
 */
package com.taltator.addapptr.internal.ad.vast

import android.app.Activity
import android.location.Location
import android.text.TextUtils
import android.util.Log
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.VASTRequestParameters
import com.taltator.addapptr.ad.vast.SmartAdServerVASTRequestParameters
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ad.VASTAd
import com.taltator.addapptr.internal.module.AdvertisingIdHelper
import com.taltator.addapptr.internal.module.LocationUtils
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.TargetingInformation

class SmartAdServerVASTAd : VASTAd() {
    /**
     * Null until load finds a keyword map; while it is null, no tgt parameter is sent.
     */
    private var keywords: String? = null
    override val baseUrl: String
        get() = "https://diff.smartadserver.com/ac?"

    /**
     * Splits the targeting values into non-numeric and digits-only entries, each written as
     * key=value. For example {sport: [golf, tennis], age: [25]} gives
     * "sport=golf;sport=tennis;|age=25", and without numeric values it gives just
     * "sport=golf;sport=tennis". With only numeric values the result starts with ";|". The keyword
     * map must be non-null, which load checks before calling.
     */
    private fun convertTargetingInformationToString(targetingInformation: TargetingInformation): String {
        val keywordsStringList = ArrayList<String>()
        val numbersStringList = ArrayList<String>()
        for ((key, keywords) in targetingInformation.keywordTargetingMap!!.entries) {
            for (keyword in keywords) {
                if (TextUtils.isDigitsOnly(keyword)) {
                    numbersStringList.add("$key=$keyword")
                } else {
                    keywordsStringList.add("$key=$keyword")
                }
            }
        }

        val keywordsString: String
        keywordsString = if (numbersStringList.isEmpty()) {
            // alphanumeric targeting only
            TextUtils.join(";", keywordsStringList)
        } else {
            // we have both alphanumeric and numeric targeting
            TextUtils.join(";", keywordsStringList) + ";|" + TextUtils.join(
                ";",
                numbersStringList
            )
        }
        return keywordsString
    }

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        // keywords is recomputed only when both the targeting information and its keyword map
        // exist; otherwise it keeps its previous value.
        targetingInformation?.let { information ->
            information.keywordTargetingMap?.let {
                keywords = convertTargetingInformationToString(information)
            }
        }
        return super.load(activity, adId, size)
    }

    override fun putDefaultRequestParameters(map: MutableMap<String, String>) {
        val context = activity.applicationContext
        map["appname"] = getApplicationName(context)
        map["buid"] = activity.applicationContext.packageName
        map["ab"] = "1"
        map["out"] = "vast2"
        map["vaf"] = "0"
    }

    public override fun putGeneralRequestParametersMap(
        map: MutableMap<String, String>,
        generalRequestParams: VASTRequestParameters
    ) {
        // A video type with no mapped value leaves the existing ab entry untouched.
        SmartAdServerVASTRequestParameters.convertVideoTypeToParameterValue(generalRequestParams.videoType)
            ?.let {
                map["ab"] = it
            }
        generalRequestParams.VASTVersion?.let {
            map["out"] = "vast$it"
        }
    }

    /**
     * Throws IllegalArgumentException for a null ad ID or one with fewer than three
     * colon-separated parts. For "12:34:56", fmtid is 12, pgid is 34 and siteid is 56, and any
     * parts after the third are ignored.
     */
    override fun putSDKRequestParameters(map: MutableMap<String, String>, adId: String?) {
        // Expected adId format: formatId:pageId:siteId
        val idParts = adId?.split(Regex(":"))?.toTypedArray() ?: throw IllegalArgumentException("Error, the ad key is null!" )
        if (idParts.size < 3) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "not enough arguments for SmartAdServer config")
            }
            throw IllegalArgumentException("not enough arguments in adId.")
        }
        map["fmtid"] = idParts[0]
        map["pgid"] = idParts[1]
        map["siteid"] = idParts[2]
        // When consent is required, no IAB consent string exists and consent for this network is
        // withheld, the request carries zeroUuid as uid and no location. Otherwise the real
        // location and advertising ID are looked up, and a null result leaves that parameter out.
        val location: Location?
        val advertisingIdString: String?
        if (ConsentHelper.isConsentRequired
            && ConsentHelper.consentString == null && ConsentHelper.getConsentForNetwork(
                AdNetwork.SMARTAD
            ) === NonIABConsent.WITHHELD
        ) {
            advertisingIdString = AdvertisingIdHelper.zeroUuid
            location = null
        } else {
            location = LocationUtils.getLocation()
            advertisingIdString = AdvertisingIdHelper.getAdvertisingIdString()
        }
        advertisingIdString?.let {
            map["uid"] = it
        }
        map["oc"] = "1"
        map["pb"] = "0"
        map["ps"] = "1"
        map["tmstp"] = "" + randomValue
        map["vcn"] = "s"
        map["visit"] = "M"
        keywords?.let {
            map["tgt"] = it
        }
        // gdpr_consent is added only when an IAB consent string exists.
        if (ConsentHelper.isConsentRequired) {
            map["gdpr"] = "1"
            ConsentHelper.consentString?.let {
                map["gdpr_consent"] = it
            }
        } else {
            map["gdpr"] = "0"
        }
        if (location != null) {
            map["latitude"] = "" + location.latitude
            map["longitude"] = "" + location.longitude
        }
    }
}
