/*
 * Adapts the AATKit SDK for a mediation adapter. A single shared object initializes AATKit once
 * from a JSON configuration, mirrors activity pause and resume, and acts as AATKit's delegate.
 * Delegate callbacks are routed by placement ID to listeners registered through addAATKitListener,
 * and callbacks with no registered listener are dropped. initializeIfNeeded must succeed with an
 * Activity before pause and resume have any effect, and destroy clears the listeners so that a
 * later initialization can run again.
 */
package com.taltator.addapptr.internal.googleadapter

import android.app.Activity
import android.app.Application
import android.content.Context
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.ad.VASTAdData
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

internal object AATKitAdmobAdapter: AATKit.Delegate {
    private const val DEFAULT_PLACEMENT_NAME_PREFIX = "Admob"

    /**
     * Keys read from the configuration JSON; each value is applied only when it is present with
     * the expected type.
     */
    private const val PLACEMENT_NAME = "placementName"
    private const val TEST_ID = "testId"
    private const val INITIAL_RULES = "initialRules"
    private const val SHOULD_CACHE_RULES = "shouldCacheRules"
    private const val ALTERNATIVE_BUNDLE_ID = "alternativeBundleId"
    private const val SHOULD_REPORT_USING_ALTERNATIVE_BUNDLE_ID = "shouldReportUsingAlternativeBundleId"
    private const val USE_DEBUG_SHAKE = "useDebugShake"
    private const val PLATFORM = "platform"

    private const val VERSION = "1.0.0"

    /**
     * initialized and paused keep the AATKit calls balanced: init runs once, and onActivityPause
     * and onActivityResume alternate.
     */
    private var initialized = false;
    private var paused = true;

    /**
     * Keyed by placement, but callbacks look up listeners by the Int placement ID, so a listener
     * is reached only when it was registered under that same ID.
     */
    private val listeners: MutableMap<Any, AATKitListener> = mutableMapOf()

    /**
     * A missing or empty placementName gives the prefix followed by the size's string form, so a
     * size printing as 320x50 gives "Admob320x50".
     */
    fun getPlacementName(configJson: JSONObject, size: Any): String {
        val placementName = getJSONParameter<String>(configJson, PLACEMENT_NAME) ?: ""
        return if (placementName.isEmpty()) {
            "$DEFAULT_PLACEMENT_NAME_PREFIX$size"
        } else {
            placementName
        }
    }

    fun addAATKitListener(placement: Any, aatKitListener: AATKitListener) {
        listeners[placement] = aatKitListener
    }

    fun removeAATKitListener(placement: Any) {
        listeners.remove(placement)
    }

    /**
     * A non-Activity context leaves the adapter uninitialized, so a later call with an Activity
     * can still initialize it. A successful initialization also resumes AATKit for that activity
     * right away.
     */
    fun initializeIfNeeded(configJson: JSONObject, context: Context) {
        if (initialized) {
            return
        }
        if (context is Activity) {
            AATKit.init(createConfiguration(configJson, context))
            AATKit.onActivityResume(context)
            paused = false
            initialized = true
        }
    }

    /**
     * Each optional setting is copied only when the JSON holds it with the right type, and this
     * object is always set as the delegate.
     */
    private fun createConfiguration(configJson: JSONObject, activity: Activity): AATKitConfiguration {
        val application = activity.applicationContext as Application
        val aatKitConfig = AATKitConfiguration(application)
        aatKitConfig.setDelegate(this)

        val testId = getJSONParameter<Int>(configJson, TEST_ID)
        if (testId != null) {
            aatKitConfig.setTestModeAccountId(testId)
        }
        val initialRules = getJSONParameter<String>(configJson, INITIAL_RULES)
        if (initialRules != null) {
            aatKitConfig.setInitialRules(initialRules)
        }
        val shouldCacheRules = getJSONParameter<Boolean>(configJson, SHOULD_CACHE_RULES)
        if (shouldCacheRules != null) {
            aatKitConfig.setShouldCacheRules(shouldCacheRules)
        }
        val alternativeBundleId = getJSONParameter<String>(configJson, ALTERNATIVE_BUNDLE_ID)
        if (alternativeBundleId != null) {
            aatKitConfig.setAlternativeBundleId(alternativeBundleId)
        }
        val shouldReportUsingAlternativeBundleId = getJSONParameter<Boolean>(configJson, SHOULD_REPORT_USING_ALTERNATIVE_BUNDLE_ID)
        if (shouldReportUsingAlternativeBundleId != null) {
            aatKitConfig.setShouldReportUsingAlternativeBundleId(shouldReportUsingAlternativeBundleId)
        }
        val useDebugShake = getJSONParameter<Boolean>(configJson, USE_DEBUG_SHAKE)
        if (useDebugShake != null) {
            aatKitConfig.setUseDebugShake(useDebugShake)
        }
        val platform = getJSONParameter<String>(configJson, PLATFORM)
        if (platform != null) {
            val platformConverted = getPlatform(platform)
            aatKitConfig.setPlatform(platformConverted)
        }
        return aatKitConfig;
    }

    /**
     * Returns the value only when its runtime type is T, so a testId given as the string "42"
     * yields null and is not applied.
     */
    private inline fun <reified T : Any> getJSONParameter(json: JSONObject, key: String): T? {
        return if (json.has(key) && json.get(key) is T) {
            json.get(key) as T
        } else {
            null
        }
    }

    /**
     * The match ignores case, so "HUAWEI" selects HUAWEI, and any unrecognised value falls back to
     * ANDROID.
     */
    private fun getPlatform(platform: String): AATKitConfiguration.Platform {
        return when (platform.lowercase(Locale.ROOT)) {
            "android" -> AATKitConfiguration.Platform.ANDROID
            "huawei" -> AATKitConfiguration.Platform.HUAWEI
            else -> AATKitConfiguration.Platform.ANDROID
        }
    }

    override fun aatkitHaveAd(placementId: Int) {
        listeners[placementId]?.haveAd(placementId)
    }

    override fun aatkitHaveAdForPlacementWithBannerView(
        placementId: Int,
        bannerView: BannerPlacementLayout
    ) {
    }

    override fun aatkitHaveVASTAd(placementId: Int, data: VASTAdData) {
    }

    override fun aatkitNoAd(placementId: Int) {
        listeners[placementId]?.noAd(placementId)
    }

    override fun aatkitObtainedAdRules(isInitialRequest: Boolean) {
    }

    override fun aatkitPauseForAd(placementId: Int) {
        listeners[placementId]?.pauseForAd(placementId)
    }

    override fun aatkitResumeAfterAd(placementId: Int) {
        listeners[placementId]?.resumeAfterAd(placementId)
    }

    override fun aatkitShowingEmpty(placementId: Int) {
    }

    override fun aatkitUnknownBundleId() {
    }

    override fun aatkitUserEarnedIncentive(placementId: Int, reward: AATKitReward?) {
        listeners[placementId]?.userEarnedIncentive(placementId, reward)
    }

    fun pause(context: Context) {
        if (initialized && !paused) {
            if (context is Activity) {
                AATKit.onActivityPause(context)
                paused = true
            }
        }
    }

    fun resume(context: Context) {
        if (initialized && paused) {
            if (context is Activity) {
                AATKit.onActivityResume(context)
                paused = false
            }
        }
    }

    /**
     * paused is left unchanged here; a later initializeIfNeeded sets it to false again.
     */
    fun destroy() {
        listeners.clear()
        initialized = false
    }

    fun getSdkVersion(): String {
        return AATKit.getVersion()
    }
    fun getVersion(): String {
        return VERSION
    }

    /**
     * Empty input gives an empty placementName, which getPlacementName turns into the default
     * name. Text that parses as a JSON object becomes the whole configuration, and anything else,
     * such as "MainBanner", becomes the placement name.
     */
    fun createConfigJson(serverParameter: String): JSONObject {
        return if (serverParameter.isEmpty()) {
            JSONObject().put(PLACEMENT_NAME, "")
        } else if (serverParameter.isJson()) {
            JSONObject(serverParameter)
        } else {
            JSONObject().put(PLACEMENT_NAME, serverParameter)
        }
    }

    /**
     * True only when the string parses as a JSON object, so a JSON array or plain text gives
     * false.
     */
    private fun String.isJson(): Boolean {
        return try {
            JSONObject(this)
            true
        } catch (e: JSONException) {
            false
        }
    }
}
