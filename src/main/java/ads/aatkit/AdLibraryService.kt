/*
 * Holds app-wide ad state in a singleton. configure reads placement names, per-format day
 * thresholds and debug flags, then calls setAdsEnabled, which runs setupAATKit the first time ads
 * are allowed; setup initializes AATKit, creates the banner and full-screen placements and
 * registers delegates. AATKit callbacks return through the AdDelegateBroadcaster to
 * DefaultAdDelegate, which turns banner results into adState and availability LiveData for the UI.
 * Activity resume, pause and background calls start and stop placement auto-reload, and
 * setFormatsOff can suppress formats on top of that. configure must run before setup, because the
 * placement names are lateinit.
 */
package ads.aatkit

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration
import com.taltator.addapptr.AATKitRuntimeConfiguration
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.ManagedConsent
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.SimpleConsent
import com.taltator.addapptr.consent.CMPGoogle
import kotlin.math.ceil

/** Manages AATKit lifecycle, placements, consent, and delegate callbacks. */
@SuppressLint("StaticFieldLeak")
object AdLibraryService {

    /**
     * Format gates computed in configure: each is true once days since install reach that format's
     * threshold, or whenever forceAds is set.
     */
    private var fullScreenEnabled = false
    private var interstitialEnabled = false
    private var nativeEnabled = false
    private var mrtEnabled = false
    private var bannerBelowNavBar = false
    /**
     * True only after every call in onActivityResumed succeeds, and false again from
     * onActivityPaused; setFormatsOff reads it to decide whether turning the banner back on
     * restarts reload.
     */
    private var activityResumed = false
    private var testModeEnabled = false
    private var screenWideEnough = false

    private var consentFlowEnabled = false

    private var application: Application? = null

    private var forceAds = false
    private var debugShake = false

    /**
     * Set at the end of setupAATKit; setAdsEnabled checks it so AATKit is initialized once, and
     * initializeConsent checks it to choose runtime reconfiguration.
     */
    private var setupDone = false

    private lateinit var bannerPlacementName: String
    private lateinit var bannerBelowNavPlacementName: String
    private lateinit var fullScreenPlacementName: String
    private lateinit var nativePlacementName: String
    private lateinit var mrtPlacementName: String

    private var bannerEnabled = false

    /**
     * Stays -1 until setupAATKit creates the placement; the callbacks in DefaultAdDelegate compare
     * incoming ids against this value.
     */
    private var bannerPlacementId = -1

    private var fullScreenPlacementId = -1

    private var consent: ManagedConsent? = null

    /**
     * Idle is posted when the banner is stopped or ads are off, Empty when a banner placement has
     * nothing to show, Show when AATKit hands over a view.
     */
    private val adState = MutableLiveData<AdState>(AdState.IdleState)

    /**
     * Computed in setAdsEnabled from the caller's flag, the background state and forceAds.
     */
    private var adsAllowed = true

    // Formats a global ad booking in force has switched off (setFormatsOff); they only take ads away.
    private var fullScreenOff = false
    private var bannerOff = false
    private var contentOff = false


    /**
     * Set to true only by consentDelegate; nothing in this object resets it.
     */
    val needsUi = MutableLiveData(false)

    /**
     * Only the needs-UI callback changes state; the other callbacks just log.
     */
    private val consentDelegate = object : ManagedConsent.ManagedConsentDelegate {
        /** Called when consent needs a user interface. */
        override fun managedConsentNeedsUserInterface(managedConsent: ManagedConsent) {
            needsUi.postValue(true)
            Log.d("AdLibraryService", "managedConsentNeedsUserInterface()")
        }

        /** Called when CMP UI fails to load. */
        override fun managedConsentCMPFailedToLoad(managedConsent: ManagedConsent, reason: String?) {
            Log.d("AdLibraryService", "managedConsentCMPFailedToLoad($reason)")
        }

        /** Called when CMP fails to present the user with the UI. */
        override fun managedConsentCMPFailedToShow(managedConsent: ManagedConsent, reason: String?) {
            Log.d("AdLibraryService", "managedConsentCMPFailedToShow($reason)")
        }

        /** Called when the CMP flow has finished. */
        override fun managedConsentCMPFinished(state: ManagedConsent.ManagedConsentState) {
            Log.d("AdLibraryService", "managedConsentCMPFinished()")
        }
    }

    val bannerAvailable = MutableLiveData(false)
    private val fullScreenShown = MutableLiveData(false)
    private val interstitialAvailable = MutableLiveData(false)
    private var appInBackground = false

    fun isAppInBackground(): Boolean = appInBackground

    /**
     * Passed to AATKit as its single delegate in setupAATKit; NativeAdManagers and
     * DefaultAdDelegate are attached to it.
     */
    private val delegate = AdDelegateBroadcaster()

    // AccessibilityService may be the first to reach this object, from Dispatchers.Default.
    private val handler = Handler(Looper.getMainLooper())

    private var nativeLoaded = false

    private val disabledNetworks = mutableListOf<String>()

    /**
     * A seconds timestamp read in configure; ads are allowed only when it is not later than the
     * current time.
     */
    private var lastPromptTime = 0L

    private var managedConsentEnabled = true

    private var preferences: SharedPreferences? = null

    private var targetingInfo: Map<String, List<String>> = emptyMap()

    var nativePlacement: NativeAdManager? = null
        private set

    private val _oddsVisibleState = MutableLiveData(false)
    val oddsVisibleState: MutableLiveData<Boolean> get() = _oddsVisibleState

    /**
     * If AATKit has a banner view, every pending callback on handler is cleared, including the
     * delayed stops posted by DefaultAdDelegate, and the view is posted. Otherwise the state drops
     * to Empty and returns to Idle after 10 s.
     */
    private fun checkBannerView() {
        val bannerAd = AATKit.getPlacementView(bannerPlacementId)
        if (bannerAd != null) {
            handler.removeCallbacksAndMessages(null)
            adState.postValue(AdState.Show(bannerAd))
        } else {
            // An Idle state stays Idle; only non-idle states drop to Empty.
            if (adState.value !is AdState.IdleState) adState.postValue(AdState.EmptyState)
            handler.postDelayed({ resetAdState() }, 10000)
        }
    }

    fun isBannerBelowNavBarEnabled() : Boolean {
        if (!isAdsEnabled())
            return false
        return bannerBelowNavBar
    }

    private fun resetAdState() {
        adState.postValue(AdState.IdleState)
    }

    /**
     * Runs once, from setAdsEnabled. With managed consent it hands over the current consent, which
     * is still null if initializeConsent has not run yet; initializeConsent then supplies it later
     * through reconfigure.
     */
    private fun setupAATKit(application: Application) {
        Log.d("AdLibraryService", "AATKIT configSetup()")
        val config = AATKitConfiguration(application)
        config.setConsentRequired(true)
        if (managedConsentEnabled) {
            config.setConsent(consent)
        } else {
            config.setConsent(SimpleConsent(NonIABConsent.OBTAINED))
        }
        config.setUseGeoLocation(false)
        config.setDelegate(delegate)
        if (isTestMode()) {
            Log.d("AdLibraryService", "AATKit test mode enabled")
            config.setTestModeAccountId(254)
        }
        if (debugShake) {
            Log.d("AdLibraryService", "AATKit Debug Screen enabled")
            config.setUseDebugShake(debugShake)
        } else {
            Log.d("AdLibraryService", "AATKit Debug Screen disabled")
            config.setUseDebugShake(debugShake)
        }
        // Names must equal an AdNetwork constant exactly, with the same case; configure has
        // already trimmed them, so " FOO" is searched as "FOO".
        for (network in disabledNetworks) {
            Log.d("ADS_", "searching for $network")
            val adNetwork = AdNetwork.values().firstOrNull { it.name == network }
            if (adNetwork != null) {
                Log.d("ADS_", "removing $network")
                // Networks are switched off before AATKit.init runs.
                AATKit.setNetworkEnabled(adNetwork, false)
            } else {
                Log.d("ADS_", "$network not found")
            }
        }
        AATKit.init(config)
        Log.d("AdLibraryService", "AATKit.init(config)")
        // The bannerBelowNavBar preference read in configure chooses which placement name the
        // single banner placement uses; Empty is posted to mark that a banner is now expected.
        if(bannerEnabled){
            bannerPlacementId = if(bannerBelowNavBar){
                AATKit.createPlacement(bannerBelowNavPlacementName, PlacementSize.Banner320x53)
            }else{
                AATKit.createPlacement(bannerPlacementName, PlacementSize.Banner320x53)
            }
            adState.postValue(AdState.EmptyState)
        }
        if (fullScreenEnabled) {
            fullScreenPlacementId =
                AATKit.createPlacement(fullScreenPlacementName, PlacementSize.Fullscreen)
        }
        // Registered before DefaultAdDelegate, so this manager receives each callback first.
        if (nativeEnabled) {
            val tmpNativePlacement = NativeAdManager(nativePlacementName)
            delegate.addDelegate(tmpNativePlacement)
            nativePlacement = tmpNativePlacement
        }
        delegate.addDelegate(DefaultAdDelegate())
        AATKit.setTargetingInfo(targetingInfo)
        setupDone = true
        Log.d("AdLibraryService", "AATKit setup finished")
    }

    /**
     * Turns banner and full-screen load results into the LiveData above. Its delayed stops are
     * posted on the shared handler, so a banner arriving within 10 s cancels them through
     * checkBannerView.
     */
    class DefaultAdDelegate : EmptyAdDelegate() {
        private fun stopBannerAutoReload() {
            adState.postValue(AdState.IdleState)
            AATKit.stopPlacementAutoReload(bannerPlacementId)
        }

        private fun stopInterstitialAutoReload() {
            adState.postValue(AdState.IdleState)
            AATKit.stopPlacementAutoReload(bannerPlacementId)
        }

        override fun aatkitHaveAd(placementId: Int) {
            // Any exception in banner handling is caught and printed. bannerAvailable uses setValue,
            // which LiveData only permits on the main thread.
            try {
                if (placementId == bannerPlacementId && !bannerOff) {
                    checkBannerView()
                    bannerAvailable.value = true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // postValue works from any thread; this flag ignores fullScreenOff, which
            // showFullScreenAd checks instead.
            if (placementId == fullScreenPlacementId) {
                    Log.d("INTERSUPTION", "Have an interstitial")
                    interstitialAvailable.postValue(true)
            }
        }

        /**
         * Example: no banner at t=0 posts Empty and schedules a reload stop for t=10 s; if
         * aatkitHaveAd delivers a banner at t=4 s, checkBannerView clears the handler and the stop
         * never runs. Exceptions here are dropped without logging.
         */
        override fun aatkitNoAd(placementId: Int) {
            try {
                if (placementId == bannerPlacementId) {
                    adState.postValue(AdState.EmptyState)
                    handler.postDelayed({
                        stopBannerAutoReload()
                    }, 10000)
                    setOddsVisibleIfEnabled(false)
                }

            } catch (ex: Exception) {
            }
        }

        /**
         * Handled like the no-ad path: Empty unless already Idle, then stopInterstitialAutoReload
         * 10 s later unless a banner clears the handler first.
         */
        override fun aatkitShowingEmpty(placementId: Int) {
            try {
                Log.d("AdLibraryService", "AdLibraryService: aatkitShowingEmpty")
                if (placementId == bannerPlacementId) {
                    if (adState.value !is AdState.IdleState)
                        adState.postValue(AdState.EmptyState)
                    handler.postDelayed({
                        stopInterstitialAutoReload()
                    }, 10000)
                    setOddsVisibleIfEnabled(false)
                }
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Creates the consent object only once and only with managed consent. Before setup it is
     * stored for setupAATKit; after setup it is pushed to the running AATKit.
     */
    fun initializeConsent(activity: Activity) {
        Log.d("AdLibraryService", "initialize consent if null")
        if (consent == null && managedConsentEnabled) {
            Log.d("AdLibraryService", "initializing . . .")
            consent = ManagedConsent(CMPGoogle(activity), activity, consentDelegate)
            if (setupDone) {
                val runtimeConfig = AATKitRuntimeConfiguration()
                runtimeConfig.setConsent(consent)
                AATKit.reconfigure(runtimeConfig)
                Log.d("AdLibraryService", "AATKIT reconfigured")
            }else
                Log.d("AdLibraryService", "AATKIT not setup")
        }
    }

    /**
     * Debug flag read from preferences; false until configure has loaded them.
     */
    private fun isTestMode() = preferences?.getBoolean("DEBUG_TEST_AATKIT", false) ?: false

    /**
     * Going to the background stops reload only if AATKit is set up. Coming back restarts nothing
     * here; onActivityResumed does that, and setAdsEnabled reads the flag only on its next call.
     */
    fun setAppInBackground(inBackground: Boolean) {
        if(inBackground){
            if(setupDone) stopAutoReload()
        }
        appInBackground = inBackground
    }
    /**
     * Runs only while ads are enabled; the banner restarts only when setFormatsOff has not
     * switched it off.
     */
    fun onActivityResumed(activity: Activity, shouldStopAutoReload : Boolean) {
        if (isAdsEnabled())
            try {
                Log.d("BLUE_STACK", "AATKit.onActivityResume(activity)")
                // activityResumed becomes true only if every call succeeds; exceptions are
                // printed.
                AATKit.onActivityResume(activity)
                if (!bannerOff) AATKit.startPlacementAutoReload(bannerPlacementId)
                AATKit.startPlacementAutoReload(fullScreenPlacementId)
                activityResumed = true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
    }
    /**
     * activityResumed is cleared first, so it is false even if a later call throws.
     */
    fun onActivityPaused(activity: Activity) {
        if (isAdsEnabled())
            try {
                activityResumed = false
                AATKit.stopPlacementAutoReload(bannerPlacementId)
                AATKit.stopPlacementAutoReload(fullScreenPlacementId)
                Log.d("BLUEZTACK", "AATKit.onActivityPause(activity)")
                AATKit.onActivityPause(activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
    }
    /**
     * Example: enabled=true in the foreground gives adsAllowed=true and runs setup if needed;
     * enabled=true in the background gives false, unless forceAds is set, and posts Idle. Before
     * configure, application is null and setup is skipped.
     */
    fun setAdsEnabled(enabled: Boolean) {
        adsAllowed = (enabled && !isAppInBackground()) || forceAds
        if (adsAllowed) {
            if (!setupDone) {
                application?.let { setupAATKit(it) }
            }
        } else {
            adState.postValue(AdState.IdleState)
        }
    }

    /**
     * Each call creates and registers a new manager that stays in the broadcaster. The result is
     * returned only and is not stored in nativePlacement.
     */
    fun createNativePlacement(newNativePlacement: String, bufferSize: Int, autoReload: Boolean): NativeAdManager {
        val tmpNativePlacement = NativeAdManager(newNativePlacement, autoReload)
        delegate.addDelegate(tmpNativePlacement)
        tmpNativePlacement.setBufferSize(bufferSize)
        return tmpNativePlacement
    }

    /**
     * Returns true only when ads are on, full-screen is not switched off, an ad is loaded and
     * AATKit reports it shown. fullScreenShown uses setValue, so this must run on the main thread.
     */
    fun showFullScreenAd(): Boolean {
        if (isAdsEnabled() && !fullScreenOff) {
            if (AATKit.hasAdForPlacement(fullScreenPlacementId)) {
                try {
                    val shown = AATKit.showPlacement(fullScreenPlacementId)
                    if (shown) {
                        fullScreenShown.value = true
                        return true
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }
        }
        return false
    }

    /**
     * Posts Idle first, so the banner UI clears even if AATKit throws.
     */
    fun stopAutoReload() {
        try {
            adState.postValue(AdState.IdleState)

            AATKit.stopPlacementAutoReload(bannerPlacementId)
            AATKit.stopPlacementAutoReload(fullScreenPlacementId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns true only when the consent flow is enabled and visible is true; hiding posts false
     * but still returns false.
     */
    fun setOddsVisibleIfEnabled(visible: Boolean) : Boolean{
        if (consentFlowEnabled) {
            if(!visible){
                _oddsVisibleState.postValue(false)
            }else {
                _oddsVisibleState.postValue(true)
                return  true
            }
        }
        return false
    }


    /**
     * Example: created 129600 s ago gives 1.5 days, so roundUp returns 2 and otherwise 1. A
     * creation time 0.5 days in the future gives 0 either way, since toInt truncates toward zero
     * and ceil(-0.5) is -0.0.
     */
    fun daysSince(createdSeconds: Long, roundUp: Boolean): Int {
        val today = (System.currentTimeMillis() / 1000L)
        val differenceInDays = ((today - createdSeconds) / 60.0 / 60.0 / 24.0)
        return if (roundUp) {
            ceil(differenceInDays).toInt()
        } else {
            differenceInDays.toInt()
        }
    }

    /** Configures the ads service with the Application and relevant configuration. */
    fun configure(
        application: Application,
        bannerPlacementName: String,
        bannerBelowNavPlacementName: String,
        fullScreenPlacementName: String,
        nativePlacementName: String,
        mrtPlacementName: String,
        bannerDays: Long,
        fullScreenDays: Long,
        interstitialDays: Long,
        nativeDays: Long,
        mrtDays: Long,
        disabledNetworks: String,
        consentEnabled: Boolean,
        promptSuppressed: Boolean,
        targetingInfo: Map<String, List<String>>
    ) {
        // Must run before setAdsEnabled can set up AATKit, since the placement names below are
        // lateinit.
        this.application = application
        this.bannerPlacementName = bannerPlacementName
        this.bannerBelowNavPlacementName = bannerBelowNavPlacementName
        this.fullScreenPlacementName = fullScreenPlacementName
        this.nativePlacementName = nativePlacementName
        this.mrtPlacementName = mrtPlacementName

        this.disabledNetworks.clear()
        // Example: "A, B" becomes ["A", "B"]; surrounding spaces are trimmed.
        this.disabledNetworks.addAll(disabledNetworks.split(",").map { it.trim() })

        this.targetingInfo = targetingInfo
        managedConsentEnabled = consentEnabled
        preferences = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        bannerBelowNavBar = preferences?.getBoolean("showBannerBelowNavigationBar", false) ?: false
        debugShake = preferences?.getBoolean("DEBUG_KEY_DEBUG_SHAKE", false) ?: false
        forceAds =  preferences?.getBoolean("DEBUG_KEY_FORCE_ADS", false) ?: false
        lastPromptTime = preferences?.getLong("zhktmmgm", 0) ?: 0
        // A missing install timestamp defaults to now, giving 0 days.
        val days = preferences?.let(::getDaysSinceInstall) ?: 0
        Log.d("AdLibraryService", "$bannerDays, $fullScreenDays, $interstitialDays, $nativeDays")
        Log.d("AdLibraryService", " = = $days")
        // Example: bannerDays=3 and days=2 leaves the banner off unless forceAds is set.
        bannerEnabled = days >= bannerDays || forceAds
        fullScreenEnabled = days >= fullScreenDays || forceAds
        interstitialEnabled = days >= interstitialDays || forceAds
        nativeEnabled = days >= nativeDays || forceAds
        mrtEnabled = days >= mrtDays || forceAds
        Log.d("AdLibraryService", "$bannerEnabled, $fullScreenEnabled, $interstitialEnabled, $nativeEnabled $promptSuppressed")
        // Ads start disabled when the prompt is suppressed or the stored prompt time is still in
        // the future.
        setAdsEnabled(!promptSuppressed && lastPromptTime <= (System.currentTimeMillis() / 1000L))
    }

    fun getDaysSinceInstall(sharedPrefs: SharedPreferences) =
        daysSince(sharedPrefs.getLong("userHasAppSince", System.currentTimeMillis() / 1000L), false)

    /**
     * Needs ads enabled, the native day threshold reached and content not switched off;
     * isMrtEnabled applies the same rule to mrt.
     */
    fun isNativeEnabled() = isAdsEnabled() && nativeEnabled && !contentOff

    fun isMrtEnabled() = isAdsEnabled() && mrtEnabled && !contentOff

    /**
     * A global ad booking in force switches these formats off; false gives each back under the
     * usual premium and ad-free checks. A banner switched off goes idle and stops reloading.
     */
    fun setFormatsOff(fullScreen: Boolean, banner: Boolean, content: Boolean) {
        fullScreenOff = fullScreen
        contentOff = content
        // The full-screen and content flags are always updated; the banner is started or stopped
        // only when its flag actually changes.
        if (banner == bannerOff) return
        bannerOff = banner
        try {
            if (banner) {
                adState.postValue(AdState.IdleState)
                AATKit.stopPlacementAutoReload(bannerPlacementId)
            } else if (activityResumed) AATKit.startPlacementAutoReload(bannerPlacementId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * forceAds enables ads whatever adsAllowed holds.
     */
    fun isAdsEnabled() = adsAllowed || forceAds

    /**
     * Does nothing until initializeConsent has created the consent object; editConsent behaves the
     * same way.
     */
    fun showConsentIfNeeded(activity: Activity) {
        Log.d("AdLibraryService", "showing (... if needed)")
        this.consent?.showIfNeeded(activity)
    }

    fun editConsent(activity: Activity) {
        this.consent?.editConsent(activity)
    }

    fun setConsentFlowEnabled(enabled: Boolean) {
        consentFlowEnabled = enabled
    }

    fun setTestModeEnabled(enabled: Boolean) {
        testModeEnabled = enabled
    }

    val adStateLive: LiveData<AdState> get() = adState

    val interstitialAvailableLive: LiveData<Boolean> get() = interstitialAvailable

    fun isNativeLoaded(): Boolean = nativeLoaded

    /** Reads the stored odds visibility preference. */
    fun isOddsVisible(): Boolean = preferences?.getBoolean("odds_visible", false) ?: false

    fun isManagedConsentEnabled(): Boolean = managedConsentEnabled

    /**
     * True only when a consent object exists and managed consent is enabled.
     */
    val isConsentReady: Boolean get() = this.consent?.let { managedConsentEnabled } ?: false

    /**
     * Returns null when preferences have not been loaded by configure. SharedPreferences.apply
     * updates memory at once and writes to disk asynchronously.
     */
    fun setOddsVisible(visible: Boolean): Unit? {
        val editor = preferences?.edit()
        val putOddsPreference = editor?.putBoolean("odds_visible", visible)
        return putOddsPreference?.apply()
    }

    /**
     * Only stores the preference; the field is read in configure, and the placement is chosen once
     * in setupAATKit.
     */
    fun setBannerBelowNavBar(enabled: Boolean) {
        val editor = preferences?.edit()
        val putBannerPlacementPreference = editor?.putBoolean("showBannerBelowNavigationBar", enabled)
        putBannerPlacementPreference?.apply()
    }

    fun getActivityResumed(): Boolean {
        return activityResumed
    }

    /** Set by the bottom banner from its measured width: whether a 320dp banner leaves room beside it. */
    fun setScreenWideEnough(wideEnough: Boolean) {
        screenWideEnough = wideEnough
    }
}
