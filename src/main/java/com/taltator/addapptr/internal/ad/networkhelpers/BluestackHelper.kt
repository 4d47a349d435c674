/*
 * Keeps Bluestack state shared across ad instances: the single app id the SDK is initialized with
 * and the placement ids currently claimed. Every function is @Synchronized on the object, so each
 * check and its update in initialize and addPlacementIdInUse happen as one step.
 * createMngPreference builds the targeting preference that load requests pass to the SDK. It
 * combines consent-gated location with keyword and content-URL targeting.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import android.content.Context
import android.location.Location
import android.text.TextUtils
import android.util.Log
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ConsentImplementation
import com.taltator.addapptr.internal.module.LocationUtils
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.TargetingInformation
import com.mngads.MNGAdsFactory
import com.mngads.util.MNGPreference

/**
 * Tracks the state of the Bluestack adapter. Functions of this class are thread-safe.
 */
internal object BluestackHelper {
    /**
     * Duplicates are rejected on add, so each placement id appears at most once.
     */
    private val placementsIdInUse: MutableList<String> = ArrayList()
    private var appIdInUse: String? = null

    @Synchronized
    @Throws(Exception::class)
    fun addPlacementIdInUse(placementId: String): Boolean {
        // A duplicate claim throws instead of returning false, so the Boolean result is reached
        // only for a new id.
        if (placementsIdInUse.contains(placementId)) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(BluestackHelper::class.java, "Bluestack already used the same placementId.")
            }
            throw Exception("Bluestack already used the same placementId.")
        }
        return placementsIdInUse.add(placementId)
    }

    @Synchronized
    fun createMngPreference(activity: Activity, targetingInformation: TargetingInformation?): MNGPreference? {
        // Location is dropped only when consent is required, the consent string is not version 2,
        // and Bluestack's non-IAB consent is WITHHELD; in every other case LocationUtils supplies
        // it, which may itself be null.
        val location: Location? =
            if (ConsentHelper.isConsentRequired && ConsentHelper.consentStringVersion != ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2 && ConsentHelper.getConsentForNetwork(AdNetwork.BLUESTACK) == NonIABConsent.WITHHELD) null else LocationUtils.location

        if (location == null && targetingInformation == null) {
            // no configuration to set
            return null
        }

        val mngPreference = MNGPreference()
        if (location != null) {
            mngPreference.setLocation(location, 1, activity)
        }
        if (targetingInformation != null) {
            val keywordTargetingMap = targetingInformation.keywordTargetingMap
            if (keywordTargetingMap != null) {
                for (values in keywordTargetingMap.values) {
                    val keywordTargetingParameters = ArrayList<String>()
                    // Each key's values become key=value pairs joined by ";", for example
                    // {a:[1,2], b:[3]} gives "a=1;a=2;b=3".
                    for ((key, value) in targetingInformation.keywordTargetingMap!!) {
                        for (keywordValue in value) {
                            keywordTargetingParameters.add("$key=$keywordValue")
                        }
                    }
                    mngPreference.setKeyword(TextUtils.join(";", keywordTargetingParameters))
                }
            }
            val contentTargetingUrl = targetingInformation.contentTargetingUrl
            if (contentTargetingUrl != null) {
                mngPreference.setContentUrl(contentTargetingUrl)
            }
        }
        return mngPreference
    }

    @Synchronized
    fun initialize(context: Context, appId: String): Boolean {
        // Only one app id may initialize Bluestack per process; a different id throws, while the
        // same id passes.
        if (appIdInUse != null && appIdInUse != appId) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(
                    BluestackHelper::class.java,
                    "Bluestack already initialized with different appId. Check your network key configuration."
                )
            }
            throw Exception("Bluestack already initialized with different appId.")
        }

        appIdInUse = appId
        // The SDK is initialized once; later calls with the same id skip initialization and just
        // return true.
        if (!MNGAdsFactory.isInitialized()) {
            MNGAdsFactory.initialize(context, appId)
        }
        return true
    }

    @Synchronized
    fun removePlacementIdInUse(placementId: String) {
        // Removing an id that is not held leaves the list unchanged, so the id can later be
        // claimed again.
        placementsIdInUse.remove(placementId)
    }
}
