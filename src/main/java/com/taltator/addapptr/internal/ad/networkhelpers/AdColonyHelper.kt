/*
 * Holds process-wide AdColony setup state: the one app id allowed to configure the SDK and the
 * zone ids gathered from downloaded ad ids. onNewAdIdDownloaded parses each id with ParsedKey and
 * records its zone. configure hands every zone recorded so far to AdColony.configure, together
 * with GDPR options taken from ConsentHelper. A zone is only included if its ad id was downloaded
 * before configure runs.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import android.util.Log
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.module.Logger

internal object AdColonyHelper {
    private var appIdInUse: String? = null
    /**
     * A set, so a zone whose ad id is downloaded twice is passed to AdColony only once.
     */
    private val usedZoneIds: MutableSet<String> = HashSet()

    fun configure(activity: Activity, appId: String) {
        // A second, different app id is refused by throwing; calling again with the same id
        // configures again.
        if (appIdInUse != null && appIdInUse != appId) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(
                    AdColonyHelper::class.java,
                    "AdColony already initialized with different appId. Check your network key configuration."
                )
            }
            throw Exception("AdColony already initialized with different appId.")
        }

        appIdInUse = appId
        val adColonyAppOptions = AdColonyAppOptions()
        adColonyAppOptions.setPrivacyFrameworkRequired(
            AdColonyAppOptions.GDPR, ConsentHelper.isConsentRequired
        )
        // An IAB consent string wins; otherwise the per-network choice maps WITHHELD to "0" and
        // OBTAINED to "1", and any other value sets no consent string.
        val consentString = ConsentHelper.consentString
        if (consentString != null) {
            adColonyAppOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, consentString)
        } else if (ConsentHelper.getConsentForNetwork(AdNetwork.ADCOLONY) == NonIABConsent.WITHHELD) {
            adColonyAppOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, "0")
        } else if (ConsentHelper.getConsentForNetwork(AdNetwork.ADCOLONY) == NonIABConsent.OBTAINED) {
            adColonyAppOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, "1")
        }

        AdColony.configure(
            activity, adColonyAppOptions, appId, *usedZoneIds.toTypedArray()
        )
    }

    fun onNewAdIdDownloaded(adId: String) {
        try {
            val key = ParsedKey(adId)
            usedZoneIds.add(key.zoneId)
        } catch (e: Exception) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(AdColonyHelper::class.java, "Wrong ad id for AdColony downloaded: $adId")
            }
        }
    }

    class ParsedKey @Throws(Exception::class) constructor(adId: String) {
        var isRewarded: Boolean
        var appId: String
        var zoneId: String

        init {
            // Three or more parts mean "type:appId:zoneId", so "RewardedVideo:app:zone" is
            // rewarded; two parts mean "appId:zoneId" and not rewarded; fewer parts throw.
            val idParts = adId.split(":")
            if (idParts.size > 2) {
                isRewarded = idParts[0] == "RewardedVideo"
                appId = idParts[1]
                zoneId = idParts[2]
            } else if (idParts.size > 1) {
                isRewarded = false
                appId = idParts[0]
                zoneId = idParts[1]
            } else {
                throw Exception("Not enough ad id parts for AdColony")
            }
        }
    }
}
