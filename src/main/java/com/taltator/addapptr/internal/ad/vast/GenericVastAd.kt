/*
 * Sends a VAST request to a URL taken entirely from the ad key. load splits the key at '?', stores
 * the part before it as baseUrl and passes the query part on to VASTAd.load. The three parameter
 * hooks add nothing, so every parameter comes from that query. getParamsMap then replaces
 * bracketed macro values with device, app and consent data, and drops parameters whose data is
 * unavailable.
 */
package com.taltator.addapptr.internal.ad.vast

import android.app.Activity
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.VASTRequestParameters
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ad.VASTAd
import com.taltator.addapptr.internal.http.AdRequestParams
import com.taltator.addapptr.internal.module.AdvertisingIdHelper

/**
 * Ad that takes care of the request process for a generic VAST ad
 */
internal class GenericVastAd : VASTAd() {

    /**
     * Assigned only by load; reading it before a successful load throws
     * UninitializedPropertyAccessException.
     */
    public override lateinit var baseUrl: String

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        // A key without '?' fails at once through notifyListenerThatAdFailedToLoad and returns
        // false. With several '?', text after the second is dropped, e.g. "u?a=1?b=2" loads "u"
        // with "a=1".
        val adComponents = adId.split("\\?".toRegex()).toTypedArray()
        return if (adComponents.size > 1) {
            baseUrl = adComponents[0]
            super.load(activity, adComponents[1], size)
        } else {
            notifyListenerThatAdFailedToLoad("Failed to parse URL for Generic VAST ad.")
            false
        }
    }

    override fun putDefaultRequestParameters(map: MutableMap<String, String>) { /* no actionable items */ }

    override fun putGeneralRequestParametersMap(map: MutableMap<String, String>, generalRequestParams: VASTRequestParameters) { /* no actionable items */ }

    override fun putSDKRequestParameters(map: MutableMap<String, String>, unit: String?) { /* no actionable items */ }

    /**
     * Rewrites the map from VASTAd in place. A value equal to a known macro is replaced, and any
     * other value is kept, e.g. {t=[timestamp], g=[geoLat], c=foo} gives t the current epoch
     * milliseconds, removes g and keeps c. Removal goes through parameterIterator so the loop does
     * not throw ConcurrentModificationException.
     */
    override fun getParamsMap(params: String): HashMap<String, String> {
        val parameters = super.getParamsMap(params)
        val parameterIterator = parameters.iterator()
        while (parameterIterator.hasNext()) {
            val entry = parameterIterator.next()
            when (entry.value) {
                "[timestamp]" ->
                    entry.setValue(System.currentTimeMillis().toString())
                "[appBundle]" ->
                    entry.setValue(activity.applicationContext.packageName)
                "[appName]" ->
                    entry.setValue(getApplicationName(activity))
                "[userAgent]" ->
                    System.getProperty("http.agent")?.let { userAgent ->
                        entry.setValue(userAgent)
                    }
                "[ip]" ->
                    entry.setValue(AdRequestParams.IP)
                "[consentRequiredBool]" ->
                    entry.setValue(if (ConsentHelper.isConsentRequired) "1" else "0")
                "[consentRequiredString]" ->
                    entry.setValue(ConsentHelper.isConsentRequired.toString())
                "[consentSimpleBool]" ->
                    when (ConsentHelper.getSimpleConsent()) {
                        // When simple consent is UNKNOWN, the parameter is removed rather than
                        // sent with a guessed value.
                        NonIABConsent.UNKNOWN ->
                            parameterIterator.remove()
                        NonIABConsent.OBTAINED ->
                            entry.setValue("1")
                        NonIABConsent.WITHHELD ->
                            entry.setValue("0")
                    }
                "[consentSimpleString]" ->
                    when (ConsentHelper.getSimpleConsent()) {
                        NonIABConsent.UNKNOWN ->
                            parameterIterator.remove()
                        NonIABConsent.OBTAINED ->
                            entry.setValue("true")
                        NonIABConsent.WITHHELD ->
                            entry.setValue("false")
                    }
                "[consentDetailedString]" ->
                    ConsentHelper.consentString?.let { consentString ->
                        entry.setValue(consentString)
                    } ?: run {
                        // Without an IAB consent string, the parameter is removed.
                        parameterIterator.remove()
                    }
                "[geoLat]",
                "[geoLong]",
                -> {
                    // location macros are never filled, the parameters are dropped
                    parameterIterator.remove()
                }
                "[advertisingId]" ->
                    // always the zero UUID, never the real advertising id
                    entry.setValue(AdvertisingIdHelper.zeroUuid)
                "[limitAdTrackingBool]" ->
                    entry.setValue(if (AdvertisingIdHelper.isLimitAdTrackingEnabled) "1" else "0")
                "[limitAdTrackingString]" ->
                    entry.setValue(AdvertisingIdHelper.isLimitAdTrackingEnabled.toString())
                "[random]" ->
                    entry.setValue(randomValue.toString())
            }
        }
        return parameters
    }
}
