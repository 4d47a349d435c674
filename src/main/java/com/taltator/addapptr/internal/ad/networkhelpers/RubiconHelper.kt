/*
 * Builds a JSON bid request for Rubicon from a colon-separated network key, posts it with
 * PostRequest and reports the result through a LoadListener. makeRequest first splits the key into
 * an endpoint URL and account, site, zone and size ids. It then assembles nested imp, app, device,
 * regs and optional user objects. ConsentHelper state decides whether the real advertising id and
 * location go into the device object. The HTTP reply is handled in an anonymous listener that
 * reads its statuscode and calls onSucceeded or onFailed.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import android.content.Context
import android.location.Location
import android.util.Log
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.http.AdRequestParams
import com.taltator.addapptr.internal.http.PostRequest
import com.taltator.addapptr.internal.module.AdvertisingIdHelper
import com.taltator.addapptr.internal.module.LocationUtils
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.TargetingInformation
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Helper class to streamline prepare Rubicon post requests
 */
internal object RubiconHelper {

    /**
     * Receives the outcome of makeRequest once the reply has been handled; a key with too few
     * parts is also reported here, before any request is sent.
     */
    interface LoadListener {

        /**
         * Called when a valid Rubicon response has been received.
         */
        fun onSucceeded(idOfRubiconAd: String)

        /**
         * Called when an error occurred. This could be due to internet
         * connectivity or because the server didn't return a valid Rubicon
         * response.
         */
        fun onFailed(reason: String)
    }

    /**
     * Uses the label string resource, falling back to the nonLocalizedLabel text when labelRes is
     * 0, which means the label is declared as a literal rather than a resource.
     */
    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId,
        )
    }

    /**
     * Returns false when the key has too few parts or the JSON cannot be built, and true once the
     * POST has been handed to PostRequest. True says nothing about whether an ad loads; that
     * arrives through listener. A JSON error returns false without calling listener.
     */
    fun makeRequest(
        activity: Activity,
        adId: String,
        size: BannerSize?,
        information: TargetingInformation?,
        adConfig: AdConfig,
        listener: LoadListener,
    ): Boolean {
        // The URL's own scheme colon also splits, so "scheme:rest:acct:site:zone:size" gives six
        // entries and parts 0 and 1 are rejoined below into "scheme:rest"; entries after the sixth
        // are ignored.
        val rubiconConfigArguments = adId.split(":".toRegex()).toTypedArray()
        if (rubiconConfigArguments.size < 6) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(
                    RubiconHelper::class.java,
                    "not enough arguments for Rubicon config! Check your network key configuration.",
                )
            }
            listener.onFailed("adId doesn't have the four required parts")
            return false
        }

        val url = rubiconConfigArguments[0] + ":" + rubiconConfigArguments[1]
        val accountId = rubiconConfigArguments[2]
        val siteId = rubiconConfigArguments[3]
        val zoneId = rubiconConfigArguments[4]
        val sizeId = rubiconConfigArguments[5]

        val requestJson = JSONObject()
        val impressionJson = JSONObject()
        val impsJson = JSONArray()
        val bannerJson = JSONObject()
        val bannerExtJson = JSONObject()
        val bannerExtRpJson = JSONObject()
        val impressionExtJson = JSONObject()
        val impressionExtRpJson = JSONObject()
        val appJson = JSONObject()
        val publisherJson = JSONObject()
        val publisherExtJson = JSONObject()
        val publisherExtRpJson = JSONObject()
        val appExtJson = JSONObject()
        val appExtRpJson = JSONObject()
        val deviceJson = JSONObject()
        val geoJson = JSONObject()
        val regsJson = JSONObject()
        val regsExtJson = JSONObject()

        val userJSON: JSONObject?
        try {
            bannerJson.put("id", "1")
            // Size
            if (size === BannerSize.Banner320x53) {
                bannerJson.put("w", 320)
                bannerJson.put("h", 50)
            } else if (size != null) {
                bannerJson.put("w", size.width)
                bannerJson.put("h", size.height)
            }
            bannerJson.put("api", 5)

            bannerExtRpJson.put("size_id", sizeId)
            bannerExtRpJson.put("mime", "text/html")
            bannerExtJson.put("rp", bannerExtRpJson)
            bannerJson.put("ext", bannerExtJson)

            impressionJson.put("banner", bannerJson)
            impressionJson.put("id", "1")

            // Ext
            impressionExtRpJson.put("zone_id", zoneId)

            // target is added only when keywordTargetingMap is non-null; an empty map still adds
            // an empty target object.
            if (information != null) {
                val keywordTargetingJson = JSONObject()
                // map is used only for its side effect of copying every entry into
                // keywordTargetingJson; its result is discarded.
                information.keywordTargetingMap?.map { (key, value) -> keywordTargetingJson.put(key, value) }
                if (information.keywordTargetingMap != null) {
                    impressionExtRpJson.put("target", keywordTargetingJson)
                }
            }

            impressionExtJson.put("rp", impressionExtRpJson)
            impressionJson.put("ext", impressionExtJson)
            impsJson.put(impressionJson)

            // app
            appJson.put("name", getApplicationName(activity.applicationContext))
            appJson.put("bundle", activity.applicationContext.packageName)

            // publisher
            publisherExtRpJson.put("account_id", accountId)
            publisherExtJson.put("rp", publisherExtRpJson)
            publisherJson.put("ext", publisherExtJson)
            appJson.put("publisher", publisherJson)

            // app ext
            appExtRpJson.put("site_id", siteId)
            appExtJson.put("rp", appExtRpJson)
            appJson.put("ext", appExtJson)

            // Device
            val doNotTrack = if (AdvertisingIdHelper.isLimitAdTrackingEnabled) "1" else "0"
            deviceJson.put("dnt", doNotTrack)

            // limit ad tracking: 1 = limit ad tracking enabled, 0 = fully enabled ad tracking
            deviceJson.put("lmt", doNotTrack)

            // Handle consent management
            val constentRequired: Boolean
            val consentObtained: Boolean
            // With an IAB consent string, addApptrHasConsentForAdId decides; without one,
            // Rubicon's non-IAB consent must be exactly OBTAINED, so UNKNOWN counts as not
            // obtained. When consent is not required the request proceeds as if consent were
            // given.
            if (ConsentHelper.isConsentRequired) {
                if (ConsentHelper.consentString != null) {
                    constentRequired = true
                    consentObtained = ConsentHelper.addApptrHasConsentForAdId()
                } else {
                    val consent = ConsentHelper.getConsentForNetwork(AdNetwork.RUBICON)
                    constentRequired = true
                    consentObtained = consent == NonIABConsent.OBTAINED
                }
            } else {
                constentRequired = false
                consentObtained = true
            }

            // Send location info only if GDPR doesn't require consent or user gave consent
            val advertisingId: String?
            val location: Location?
            if (!constentRequired || consentObtained) {
                // Reached when consent is not required or was obtained; the else branch sends
                // zeroUuid and leaves location null, so no geo object is added.
                advertisingId = AdvertisingIdHelper.advertisingIdString
                location = LocationUtils.location
            } else {
                advertisingId = AdvertisingIdHelper.zeroUuid
                location = null
            }

            // adid
            deviceJson.put("ifa", advertisingId)

            // user agent
            deviceJson.put("ua", System.getProperty("http.agent"))
            deviceJson.put("ip", AdRequestParams.IP)

            // Coordinates are written as strings, and geo is attached to device only when a
            // location is available.
            location?.let {
                geoJson.put("lat", it.latitude.toString())
                geoJson.put("lon", it.longitude.toString())
                geoJson.put("type", "GPS")
                deviceJson.put("geo", geoJson)
            }

            // os
            deviceJson.put("os", "Android")

            // The gdpr flag mirrors isConsentRequired. When it is required, user.ext.consent
            // carries the IAB consent string if one exists, or else "opt-out" when the configured
            // network's non-IAB consent is WITHHELD. In any other case userJSON stays null and no
            // user object is sent.
            if (ConsentHelper.isConsentRequired) {
                regsExtJson.put("gdpr", "1")
                val consentString = when {
                    ConsentHelper.consentString != null -> ConsentHelper.consentString
                    ConsentHelper.getConsentForNetwork(adConfig.network) == NonIABConsent.WITHHELD -> "opt-out"
                    else -> null
                }
                userJSON = consentString?.let {
                    JSONObject().apply {
                        put("ext", JSONObject().apply { put("consent", it) })
                    }
                }
            } else {
                regsExtJson.put("gdpr", "0")
                userJSON = null
            }

            regsJson.put("ext", regsExtJson)

            // compile everything together
            requestJson.put("id", UUID.randomUUID())
            requestJson.put("imp", impsJson)
            requestJson.put("app", appJson)
            requestJson.put("device", deviceJson)
            requestJson.put("regs", regsJson)
            userJSON?.let {
                requestJson.put("user", it)
            }
        } catch (e: JSONException) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(RubiconHelper::class.java, "Error preparing JSON for Rubicon request.", e)
            }
            return false
        }

        // make the request
        val params = requestJson.toString()
        PostRequest(
            url,
            params,
            object : PostRequest.RequestListener {
                override fun onRequestSuccessful(response: String) {
                    val json = JSONTokener(response)
                    val statusCode: Int
                    try {
                        // A reply that is not a JSON object or has no integer statuscode is
                        // reported as a parse failure.
                        statusCode = JSONObject(json).getInt("statuscode")
                    } catch (e: JSONException) {
                        if (Logger.isLoggable(Log.ERROR)) {
                            Logger.e(RubiconHelper::class.java, "Error reading JSON of Rubicon response.", e)
                        }
                        listener.onFailed("Error when parsing response.")
                        return
                    }

                    // Only status 10 is treated as no fill; every other status counts as success,
                    // and the whole raw response text, not an extracted id, goes to onSucceeded.
                    if (statusCode == 10) {
                        listener.onFailed("Error code: status code is 10 (No ads)")
                    } else {
                        listener.onSucceeded(response)
                    }
                }

                override fun onRequestFailed(reason: String) {
                    listener.onFailed(reason)
                }
            },
            "RUBICON_USERNAME",
            "RUBICON_PASSWORD",
        )
        return true
    }
}
