/*
 * Runs ads through AATKit as a single shared service whose state sits almost entirely in the
 * companion object. initialize stores placements, targeting and install-age thresholds, then calls
 * setAdsEnabled. That call runs configureAatKit once, and configureAatKit calls reloadAds to
 * create the banner, fullscreen and native placements. reloadAds does nothing until both
 * aatKitInitialized and consentStillNeeded are true, so placements are built by whichever comes
 * last: setup or the first finished consent dialog. The banner's progress is published through
 * adState: Loading, then Hidden, then ShowAd, or Failed after a 10-second timer. onConsentChanged
 * parks the banner as Idle or PausedForGlobalAds and later restores it.
 */
package ads.nativead

import android.app.Activity
import android.app.Application
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration
import com.taltator.addapptr.AATKitRuntimeConfiguration
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.BannerPlacementSize
import com.taltator.addapptr.FullscreenPlacement
import com.taltator.addapptr.FullscreenPlacementListener
import com.taltator.addapptr.ManagedConsent
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.Placement
import com.taltator.addapptr.SimpleConsent
import com.taltator.addapptr.StickyBannerPlacement
import com.taltator.addapptr.StickyBannerPlacementListener
import com.taltator.addapptr.consent.CMPGoogle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.ceil

/**
 * The constructor is private, so callers use instance. Because the flags and placements live in
 * the companion, every caller reads and writes the same copies.
 */
class AdService private constructor() {
    companion object {
        /**
         * Built eagerly with the companion. The nested listener classes call back into the service
         * through this reference.
         */
        val instance = AdService()
        private var preferences: SharedPreferences? = null
        private var nativeAd: NativeAdManager? = null
        private var stickyBanner: StickyBannerPlacement? = null
        private var fullscreenPlacement: FullscreenPlacement? = null
        /**
         * Starts as Loading. reloadAds sets Hidden once a banner placement exists.
         * setAdsEnabled(false) and stopAutoReload set Failed.
         */
        private val adState = MutableLiveData<AdState>(AdState.Loading)
        /**
         * The give-up timers run on this scope; each is launched on Dispatchers.Main, as it sets adState.
         */
        private val scope = CoroutineScope(Job() + Dispatchers.Default)
        /**
         * Holds the current 10-second give-up timer. Each path that starts a new timer or shows a
         * banner cancels this one first, so only the latest timer can set Failed.
         */
        private var reloadJob: Job? = null
        /**
         * Written only by setAdsEnabled. isAdsAllowed reads it together with consentStillNeeded.
         */
        private var adsAllowed = true
        /**
         * These enable flags are set once in initialize by comparing days since install with each
         * threshold.
         */
        private var adsEnabled = false
        private var bannerEnabled = false
        private var fullscreenEnabled = false
        private var tierTwoEnabled = false
        private var nativeEnabled = false
        /**
         * Changed only by onConsentChanged, and only after AATKit is initialized. While it is
         * true, StickyBannerListener ignores banner callbacks.
         */
        private var inConsentFlow = false
        private var adsPaused = false
        private var blockAds = false
        private var suspended = false
        private var mrtActive = false

        //Consent setup
        private val disabledNetworks = mutableListOf<String>()
        private var application: Application? = null
        private var debugForceAds = false // set to true to show ads if needed
        private var debugShake = false // enables the AATKit debug screen
        /**
         * Set true at the end of configureAatKit. It stops setAdsEnabled from configuring twice
         * and picks the reconfigure path in initializeConsent.
         */
        private var aatKitInitialized = false
        private var managedConsent: ManagedConsent? = null
        /**
         * Must be true for reloadAds to build placements and for isAdsAllowed to return true
         * without debugForceAds. initialize sets it, and the first managedConsentCMPFinished
         * callback turns it true.
         */
        private var consentStillNeeded = false
        /**
         * Holds the name of the last ManagedConsentState passed to managedConsentCMPFinished, or
         * UNKNOWN until that callback arrives.
         */
        private val consentStatus = MutableLiveData("UNKNOWN")
        /**
         * Read from preferences only in initialize. setBannerBelowNavBar writes the preference but
         * not this field, so a change applies from the next initialize.
         */
        private var bannerBelowNavBar = false
        private var showCmp = true

        private val interstitialReady = MutableLiveData(false)

        private var mrtAvailable = false

        /*
            placements to use
         */
        private lateinit var placementBanner: String
        /**
         * These lateinit names are assigned only in initialize. reloadAds reads them, but its
         * aatKitInitialized guard can pass only after configureAatKit, which needs the application
         * that initialize stores.
         */
        private lateinit var placementBannerBelowNav: String
        private lateinit var placementFullscreen: String
        private lateinit var placementNative: String
        private var placementMrt: String? = null

        /*
            targeting data
         */
        private var targetingInfo: Map<String, List<String>> = mapOf()
        /**
         * Keyed by placement name. reloadAds applies an entry only to the banner or fullscreen
         * placement it creates. A missing key leaves that placement with just the global
         * targetingInfo set in configureAatKit.
         */
        private var placementTargeting: Map<String, Map<String, List<String>>> = mapOf()
    }

    /**
     * True only between an onActivityResume and an onActivityPause that each ran while ads were
     * allowed.
     */
    private var activityResumed = false
    /**
     * Set true by consentDelegate when the CMP asks for a user interface. It is exposed as
     * MutableLiveData, so observers can reset it.
     */
    private val consentInterfaceNeeded: MutableLiveData<Boolean> = MutableLiveData(false)
    fun getConsentInterfaceNeeded() = consentInterfaceNeeded

    /******** MRT SETUP *******/
    fun isMrtAvailable() = mrtAvailable

    /**
     * Reads the stored preference. The oddsVisible LiveData below is separate: updateOddsState
     * drives it, and setOddsVisible writes only the preference.
     */
    fun isOddsVisible() = preferences?.getBoolean("odds_visible", false) ?: false
    private val oddsVisible = MutableLiveData(false)
    fun getOddsVisibleData() = oddsVisible
    fun setOddsVisible(value: Boolean) =
        preferences?.edit()?.putBoolean("odds_visible", value)?.apply()

    /*
        AAT Kit Settings
     */
    private fun isTestModeEnabled() = preferences?.getBoolean("DEBUG_TEST_AATKIT", false) ?: false
    fun isCmpEnabled() = showCmp
    /**
     * Requires the install-age gate for banners and isAdsAllowed, which in turn needs adsAllowed
     * and consentStillNeeded unless debugForceAds is set.
     */
    private fun canShowBanner(): Boolean {
        return isAdsAllowed() && bannerEnabled
    }

    fun isInterstitialEnabled(): Boolean {
        return isAdsAllowed() && adsEnabled
    }

    fun isNativeEnabled(): Boolean {
        return isAdsAllowed() && nativeEnabled
    }

    /**
     * Creates new placements and overwrites the fields each time it passes the guard. It is called
     * at the end of configureAatKit and on the first CMP finish. For example, with
     * consentStillNeeded false at initialize, the configureAatKit call returns early and the later
     * consent callback builds the placements.
     */
    private fun reloadAds() {
        if (!consentStillNeeded || !aatKitInitialized)
            return
        // banner ads setup
        Log.d("AdLibraryService", "Starting ad reloading")
        // Only the banner checks isAdsAllowed here. Fullscreen and native placements depend on
        // their install-age flags alone.
        if (canShowBanner()) {
            val placement = if (bannerBelowNavBar) placementBannerBelowNav else placementBanner
            stickyBanner = AATKit.createStickyBannerPlacement(placement, BannerPlacementSize.Banner320x53)
            val selectedPlacementTargeting = placementTargeting[placement]
            if (selectedPlacementTargeting != null) {
                stickyBanner?.setTargetingInfo(selectedPlacementTargeting)
            }
            // Hidden means a banner placement exists but has no view yet. StickyBannerListener and
            // refreshStickyBanner move it on from here.
            adState.value = AdState.Hidden
        }

        // interstitial ads setup
        if (fullscreenEnabled) {
            fullscreenPlacement = AATKit.createFullscreenPlacement(placementFullscreen)
            val selectedPlacementTargeting = placementTargeting[placementFullscreen]
            if (selectedPlacementTargeting != null) {
                fullscreenPlacement?.setTargetingInfo(selectedPlacementTargeting)
            }
        }

        // Native ads setup
        if (nativeEnabled) {
            // The manager is registered with aatKitDelegate before it is stored, so getNativeAd
            // returns only a registered manager.
            val manager = NativeAdManager(placementNative)
            aatKitDelegate.registerNativeAd(manager)
            nativeAd = manager
        }

        // set placement delegates
        stickyBanner?.setListener(StickyBannerListener())
        fullscreenPlacement?.setListener(FullscreenListener())
    }

    /**
     * Failed and Idle stop any change. With a view, the timer is cancelled and the view is
     * published as ShowAd. Without one, the state becomes Hidden and a fresh 10-second timer
     * starts. Example: Hidden with no view for 10s becomes Failed and stops auto reload, and only
     * stopAutoReload-free paths like onHaveAd cannot revive it.
     */
    private fun refreshStickyBanner() {
        if (adState.value == AdState.Failed) // don't try to load again
            return
        if (adState.value == AdState.Idle)
            return
        val view = stickyBanner?.getPlacementView()
        if (view !=null) {
            reloadJob?.cancel()
            adState.value = AdState.ShowAd(view)
            bannerShown.postValue(true)
        }
        else if (adState.value !is AdState.Failed) {
            adState.value = AdState.Hidden
            reloadJob?.cancel()

            // give up on the banner if it has not loaded after 10 seconds
            reloadJob = scope.launch(Dispatchers.Main) {
                delay(10000)
                adState.value = AdState.Failed
                stickyBanner?.stopAutoReload()
            }
        }

    }

    fun isConsentStillNeeded(): Boolean {
        return (consentStillNeeded)
    }

    /**
     * Chooses ManagedConsent when showCmp is true, otherwise a SimpleConsent marked obtained. It
     * disables networks, calls init, mutes video and sets global targeting, then marks AATKit
     * initialized and calls reloadAds. managedConsent may still be null here. initializeConsent
     * later pushes it in through reconfigure.
     */
    private fun configureAatKit(application: Application) {
        Log.d("AdLibraryService", "AATKIT configSetup() showCMP: $showCmp")
        val config = AATKitConfiguration(application).apply {
            setConsentRequired(true)
            if (showCmp) {
                setConsent(managedConsent)
            } else {
                setConsent(SimpleConsent(NonIABConsent.OBTAINED))
            }
            setUseGeoLocation(false)
            setDelegate(aatKitDelegate)
            if (isTestModeEnabled()) {
                Log.d("AdLibraryService", "AATKit test mode enabled")
                setTestModeAccountId(254)
            }
            if (debugShake) {
                Log.d("AdLibraryService", "AATKit Debug Screen enabled")
                setUseDebugShake(debugShake)
            } else {
                Log.d("AdLibraryService", "AATKit Debug Screen disabled")
                setUseDebugShake(debugShake)
            }
        }

        // Networks are switched off before AATKit.init. A name with no matching AdNetwork is only
        // logged.
        disabledNetworks.forEach {
            Log.d("ADS_", "searching for $it")
            val network = AdNetwork.values().find { net -> net.name == it }
            if (network != null) {
                Log.d("ADS_", "removing $it")
                AATKit.setNetworkEnabled(network, false)
            } else {
                Log.d("ADS_", "$it not found")
            }
        }

        AATKit.init(config);
        Log.d("AdLibraryService", "AATKit.init(config) consentStillNeeded: $consentStillNeeded setUp: $aatKitInitialized")
        AATKit.muteVideoAds(true);

        /*  Setting some extra common tracking data */
        AATKit.setTargetingInfo(targetingInfo)

        aatKitInitialized = true
        reloadAds()
        Log.d("AdLibraryService", "AATKit setup finished")

    }

    //##################################consent data and logic - ManagedConsentDelegate
    fun hasConsentManager(): Boolean {
        // True only once initializeConsent has created a manager and showCmp is still true.
        return (managedConsent != null && showCmp)
    }

    /**
     * Does nothing if a manager already exists or showCmp is false, so repeated calls are
     * harmless. If AATKit is already running, the new consent is applied through reconfigure.
     * Otherwise configureAatKit passes it to init, so either call order works.
     */
    fun initializeConsent(activity: Activity) {
        Log.d("AdLibraryService", "initialize consent if null showCMP: $showCmp")
        if (managedConsent == null && showCmp) {
            Log.d("AdLibraryService", "initializing . . . $aatKitInitialized")
            managedConsent = ManagedConsent(CMPGoogle(activity), activity, consentDelegate)
            if (aatKitInitialized) {
                //already called AATKit.init(). Now let's update consent info
                val runtimeConfig = AATKitRuntimeConfiguration();
                runtimeConfig.setConsent(managedConsent)
                AATKit.reconfigure(runtimeConfig)
                Log.d("AdLibraryService", "AATKIT reconfigured")
            } else {
                Log.d("AdLibraryService", "AATKIT not setup")
            }

        }
    }

    /**
     * Does nothing until initializeConsent has created the manager. showIfNeeded decides whether a
     * dialog appears.
     */
    fun showConsent(activity: Activity) {
        Log.d("AdLibraryService", "showing (... if needed) $managedConsent")
        Log.d("AdLibraryService", "CONSENT_STRING ${managedConsent?.consentString}")
        managedConsent?.showIfNeeded(activity)
    }

    fun editConsent(activity: Activity) {
        managedConsent?.editConsent(activity)
    }

    fun getConsentStatus(): LiveData<String> = consentStatus
    /**
     * Receives the ManagedConsent callbacks. It is passed to ManagedConsent in initializeConsent
     * and updates the LiveData here.
     */
    private val consentDelegate = object : ManagedConsent.ManagedConsentDelegate {
        override fun managedConsentCMPFinished(state: ManagedConsent.ManagedConsentState) {
            Log.d("AdLibraryService", "managedConsentCMPFinished() ${state.name} val ${state.ordinal}")
            Log.d("AdLibraryService", "IABTCF_TCString: ${preferences?.getString("IABTCF_TCString", "")}")
            Log.d("AdLibraryService", "IABTCF_VendorConsents: ${preferences?.getString("IABTCF_VendorConsents", "")}")
            Log.d("AdLibraryService", "IABTCF_PublisherConsent: ${preferences?.getString("IABTCF_PublisherConsent", "")}")
            Log.d("AdLibraryService", "IABTCF_PublisherLegitimateInterests: ${preferences?.getString("IABTCF_PublisherLegitimateInterests", "")}")
            // Only the first finish flips the flag and builds placements. Later finishes, for
            // example after editConsent, only update consentStatus.
            if(!consentStillNeeded) {
                consentStillNeeded = true
                reloadAds()
            }

            consentStatus.value = state.name
        }

        override fun managedConsentNeedsUserInterface(managedConsent: ManagedConsent) {
            consentInterfaceNeeded.value = true
            Log.d("AdLibraryService", "managedConsentNeedsUserInterface()")
        }

        override fun managedConsentCMPFailedToShow(managedConsent: ManagedConsent, s: String) {
            Log.d("AdLibraryService", "managedConsentCMPFailedToShow($s)")
        }

        override fun managedConsentCMPFailedToLoad(managedConsent: ManagedConsent, error: String) {
            Log.d("AdLibraryService", "managedConsentCMPFailedToLoad($error)")
        }

    }

    /*
        END - CONSENT
     */

    /*****
     * Banner
     *****/
    fun isBannerBelowNavBar() = run {
        // Returns false whenever ads are not allowed, whatever the stored preference says.
        if (!isAdsAllowed())
            false
        else
            bannerBelowNavBar
    }

    fun setBannerBelowNavBar(value: Boolean) {
        preferences?.edit()?.putBoolean("showBannerBelowNavigationBar", value)?.apply()

    }


    /*****
     * REFRESH
     *****/
    fun setForceRefresh(forceRefresh: Boolean) {
        this.forceRefresh = forceRefresh
    }

    private var forceRefresh = false

    /*******
     * MRT
     */
    fun setMrtActive(status: Boolean) {
        mrtActive = status
    }

    /**
     * @return true if the odds button should glow
     */
    fun updateOddsState(oddsStatus: Boolean): Boolean {
        var shouldGlowOddsButton = false
        if (mrtActive) {
            if (!oddsStatus) {
                oddsVisible.value = false
            } else {
                shouldGlowOddsButton = true
                oddsVisible.value = true
            }
        }
        return shouldGlowOddsButton
    }

    /************** MISC ********************/
    private class StickyBannerListener : StickyBannerPlacementListener {
        override fun onHaveAd(placement: Placement) {
            // only refresh the sticky banner outside the consent flow
            try {
                // While the consent flow is active a loaded banner is ignored.
                // onConsentChanged(false) later calls refreshStickyBanner to pick it up.
                if (!instance.isInConsentFlow()) {
                    reloadJob?.cancel()
                    instance.refreshStickyBanner()
                }
            } catch (e: Exception) {
            }
        }

        override fun onNoAd(placement: Placement) {
            try {
                // Mirrors the no-view branch of refreshStickyBanner but skips Failed, Idle and the
                // consent flow. Each no-ad restarts the timer, so the 10 seconds count from the
                // latest no-ad.
                if (adState.value !is AdState.Failed && adState.value !is AdState.Idle && !instance.isInConsentFlow()) {
                    adState.value = AdState.Hidden
                    reloadJob?.cancel()
                    // give up on the banner if it has not loaded after 10 seconds
                    reloadJob = scope.launch(Dispatchers.Main) {
                        delay(10000)
                        adState.value = AdState.Failed
                        stickyBanner?.stopAutoReload()
                    }
                }
                // Runs for every no-ad, but updateOddsState acts only while mrtActive is true.
                instance.updateOddsState(false)
            } catch (e: Exception) {
            }
        }

        override fun onPauseForAd(placement: Placement) {}
        override fun onResumeAfterAd(placement: Placement) {}
    }

    /**
     * Checked only by showInterstitial.
     */
    fun setBlockAds(block: Boolean) {
        blockAds = block
    }
    /*******************
     * Interstitial
     ******************/
    private class FullscreenListener : FullscreenPlacementListener {
        override fun onHaveAd(placement: Placement) {
            Log.d("INTERSUPTION", "Have an interstitial")
            interstitialReady.value = true
        }
        override fun onNoAd(placement: Placement) {
        }

        override fun onPauseForAd(placement: Placement) {}
        override fun onResumeAfterAd(placement: Placement) {}
    }

    /**
     * @return  If interstitial was shown or not
     */
    fun showInterstitial(): Boolean {
        var showedInterstitial = false
        Log.d("GLOBAL_ADS", "block = $blockAds")
        if (blockAds) {
            return false
        }

        if (instance.isAdsAllowed() && fullscreenPlacement?.hasAd() == true) {
            try {
                val adShowingResult = if (fullscreenPlacement != null) {
                    fullscreenPlacement!!.show()
                } else {
                    null
                }
                if (adShowingResult == true) {
                    interstitialShown.postValue(true)
                    showedInterstitial = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return showedInterstitial
    }

    fun getInterstitialReadyLiveData(): LiveData<Boolean> {
        return interstitialReady
    }

    /**
     * The whole body is skipped while ads are not allowed, so activityResumed stays false. Banner
     * reload restarts only from Hidden or ShowAd, which leaves Failed, Idle, Loading and
     * PausedForGlobalAds banners stopped. The fullscreen reload always restarts.
     */
    fun onActivityResume(activity: Activity, globalBlocked: Boolean) {
        if (isAdsAllowed())
                try {
                Log.d("BLUE_STACK", "AATKit.onActivityResume(activity)")
                AATKit.onActivityResume(activity)
                if (adState.value is AdState.Hidden || adState.value is AdState.ShowAd<*>) {
                    stickyBanner?.startAutoReload()
                }
                fullscreenPlacement?.startAutoReload()
                activityResumed = true
            } catch (e: Exception) {
            }
    }

    /**
     * Placement reloads stop before AATKit.onActivityPause is told.
     */
    fun onActivityPause(activity: Activity) {
        if (isAdsAllowed())
            try {
                activityResumed = false
                stickyBanner?.stopAutoReload()
                fullscreenPlacement?.stopAutoReload()
                Log.d("BLUEZTACK", "AATKit.onActivityPause(activity)")
                AATKit.onActivityPause(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    /*****
     * Public getters
     *****/
    fun isActivityResumed() = activityResumed

    fun getNativeAd() = nativeAd

    fun getAdStateData(): LiveData<AdState> = adState

    /**
     * Set to true once a banner view is ready to be shown
     */
    fun getBannerShown() = bannerShown
    /**
     * Uses postValue, so the true value reaches observers later on the main thread.
     */
    private val bannerShown = MutableLiveData(false)

    private val interstitialShown = MutableLiveData(false)

    /*******
     * Consent Flow
     *******/
    fun isInConsentFlow() : Boolean = inConsentFlow

    /**
     * Ignored when the value is unchanged or AATKit is not initialized, and in that case
     * inConsentFlow is not stored. On entering, the timer is cancelled, ShowAd becomes
     * PausedForGlobalAds (keeping the view), Hidden or null becomes Idle, and banner reload stops
     * unless the state is Loading. On leaving, with banners enabled and allowed,
     * PausedForGlobalAds(v) becomes ShowAd(v) and Idle becomes Hidden. Then reload stops and
     * refreshStickyBanner runs. onActivityResume restarts the reload afterwards.
     */
    fun onConsentChanged(inFlow: Boolean) {
        if (inConsentFlow == inFlow) {  // it did not really change
            return
        }
        if (!aatKitInitialized) return
        inConsentFlow = inFlow
        if (inFlow) {
            adState.value?.let {
                reloadJob?.cancel()
                val state = when (it) {
                    is AdState.ShowAd<*> -> AdState.PausedForGlobalAds(it.ad)
                    is AdState.Hidden -> AdState.Idle
                    else -> null // do nothing
                }
                if (state != null) {
                    adState.value = state
                }
            } ?: run {
                adState.value = AdState.Idle
            }
            if (adState.value !is AdState.Loading) {
                stickyBanner?.stopAutoReload()
            }
        } else {
            if (bannerEnabled && isAdsAllowed()) {
                val state = when (adState.value) {
                    is AdState.PausedForGlobalAds<*> -> AdState.ShowAd((adState.value as AdState.PausedForGlobalAds<*>).ad)
                    is AdState.Idle -> AdState.Hidden
                    else -> null // do nothing
                }
                if (state != null) {
                    adState.value = state
                }
                try {
                    stickyBanner?.stopAutoReload()
                    instance.refreshStickyBanner()
                } catch (e: Exception) {
                }
            }
        }
    }
    /***********
     * Ad Settings
     ***********/
    fun setAdsEnabled(wouldAllowAds: Boolean) {
        // Example: wouldAllowAds true and not suspended allows ads and configures AATKit once.
        // Before initialize, application is null, so nothing is configured. When ads are not
        // allowed the banner goes to Failed. suspended is read only here, so setSuspended affects
        // adsAllowed on the next call.
        adsAllowed = (wouldAllowAds && !suspended) || debugForceAds
        if (adsAllowed) {
            if (!aatKitInitialized) {
                application?.let { configureAatKit(it) }
            }
        } else {
            adState.value = AdState.Failed
        }
    }

    fun isAdsAllowed(): Boolean {
        // adsAllowed alone is not enough. consentStillNeeded must also be true, unless
        // debugForceAds overrides both.
        return (adsAllowed && consentStillNeeded) || debugForceAds
    }

    fun setAdsPaused(adsPaused: Boolean) {
        Companion.adsPaused = adsPaused
    }



    /**
     * A missing install date defaults to now, giving 0 days. The stored value is compared in
     * seconds.
     */
    fun getDaysSinceInstall(sharedPrefs: SharedPreferences): Int {
        val installDate = sharedPrefs.getLong("userHasAppSince", System.currentTimeMillis() / 1000)
        return daysSince(installDate, false)
    }

    /**
     * Example: since set 36 hours ago gives diff 1.5, which returns 1, or 2 with roundUp. A future
     * since gives a negative diff that truncates toward zero.
     */
    fun daysSince(since: Long, roundUp: Boolean): Int {
        val now: Long = System.currentTimeMillis() / 1000 // milliseconds / 1000 -> seconds
        // days between now and then
        val diff = (now - since) / 60.0 / 60 / 24
        return if (roundUp) ceil(diff).toInt() else diff.toInt()
    }

    /*************
     * Init
     *************/
    fun initialize(
        application: Application,
        PLACEMENT_BANNER: String,
        PLACEMENT_BANNER_BELOW_NAV_BAR: String,
        PLACEMENT_FULL_SCREEN: String,
        PLACEMENT_NATIVE: String,
        PLACEMENT_MRT: String,
        minDaysBanners: Long,
        minDaysFullscreen: Long,
        minDaysNativeTierTwo: Long,
        minDaysNativeTierOne: Long,
        minDaysEnableAds: Long,
        disabledNetworksRemoteConfig: String,
        showCmp: Boolean,
        shouldSkipConsent: Boolean,
        targetingInfo: Map<String, List<String>>,
        placementTargetInfo: Map<String, Map<String, List<String>>>,
        consentStillNeeded: Boolean,
        defaultDebugShake: Boolean,
    ) {
        // Placement names, targeting and consent flags are stored before setAdsEnabled, because
        // configureAatKit and reloadAds read them.
        Companion.application = application
        placementBanner = PLACEMENT_BANNER
        placementBannerBelowNav = PLACEMENT_BANNER_BELOW_NAV_BAR
        placementFullscreen = PLACEMENT_FULL_SCREEN
        placementNative = PLACEMENT_NATIVE
        placementMrt = PLACEMENT_MRT
        disabledNetworks.clear()
        // Each comma-separated entry is trimmed. The earlier list is cleared, so a repeated
        // initialize replaces it.
        disabledNetworks.addAll(disabledNetworksRemoteConfig.split(",").map { it.trim() })
        Companion.targetingInfo = targetingInfo
        placementTargeting = placementTargetInfo
        Companion.showCmp = showCmp
        Companion.consentStillNeeded = consentStillNeeded

        // This one preferences file also holds the odds, banner-position, debug and install-date
        // keys read elsewhere.
        preferences = application.getSharedPreferences("ta4PrefFile", MODE_PRIVATE)
        bannerBelowNavBar = preferences?.getBoolean("showBannerBelowNavigationBar", false) ?: false

        // debug values
        debugShake = preferences?.getBoolean("DEBUG_KEY_DEBUG_SHAKE", defaultDebugShake) ?: defaultDebugShake
        debugForceAds = preferences?.getBoolean("DEBUG_KEY_FORCE_ADS", false) ?: false
        val daysSinceInstall = preferences?.let { getDaysSinceInstall(it) } ?: 0
        Log.d("AdLibraryService", "${minDaysBanners}, ${minDaysFullscreen}, ${minDaysNativeTierTwo}, ${minDaysNativeTierOne}")
        Log.d("AdLibraryService", " = = $daysSinceInstall")
        // Example: installed 3 days ago with minDaysBanners 2 and minDaysFullscreen 5 enables
        // banners but not fullscreen. debugForceAds enables every flag.
        bannerEnabled = (daysSinceInstall >= minDaysBanners || debugForceAds)
        fullscreenEnabled = (daysSinceInstall >= minDaysFullscreen || debugForceAds)
        tierTwoEnabled = (daysSinceInstall >= minDaysNativeTierTwo || debugForceAds)
        nativeEnabled = (daysSinceInstall >= minDaysNativeTierOne || debugForceAds)
        adsEnabled = (daysSinceInstall >= minDaysEnableAds || debugForceAds)
        Log.d(
            "AdLibraryService",
            "${bannerEnabled}, ${fullscreenEnabled}, ${tierTwoEnabled}, ${nativeEnabled} ${shouldSkipConsent}"
        )
        // shouldSkipConsent true disables ads and sets Failed, unless debugForceAds is set.
        setAdsEnabled(!shouldSkipConsent)
    }

    fun isAdsSuspended() = suspended
    /**
     * Suspending after init stops reloads and sets Failed right away. Unsuspending restarts
     * nothing.
     */
    fun setSuspended(suspend: Boolean) {
        if (suspend && aatKitInitialized) {
            stopAutoReload()
        }
        suspended = suspend
    }

    /**
     * Unlike reloadAds, this is not gated by nativeEnabled or initialization. Each call registers
     * a new manager with aatKitDelegate.
     */
    fun createNativeAd(
        newNativePlacement: String,
        containerWidth: Int,
        isBelowRewardsCard: Boolean
    ): NativeAdManager {
        val output = NativeAdManager(newNativePlacement, isBelowRewardsCard)
        aatKitDelegate.registerNativeAd(output)
        output.setTargetSize(containerWidth)
        return output
    }

    /**
     * Sets Failed first, so refreshStickyBanner and the listeners leave the banner alone, and
     * onActivityResume will not restart its reload.
     */
    fun stopAutoReload() {
        try {
            adState.value = AdState.Failed
            stickyBanner?.stopAutoReload()
            fullscreenPlacement?.stopAutoReload()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**************
     * AATKit Handlers
     * ***************/
    private val aatKitDelegate = AdDelegate()
}

/**
 * ShowAd and PausedForGlobalAds carry the banner view. onConsentChanged moves it between them so
 * the same view is shown again after the consent flow.
 */
sealed class AdState() {
    class ShowAd<out T>(val ad: T) : AdState() // banner view is ready to be shown
    class PausedForGlobalAds<out T>(val ad: T) : AdState() // banner view kept while the consent flow is active
    object Hidden : AdState() // waiting for a banner to load
    /**
     * The initial state. onConsentChanged leaves it unchanged and, on entering the flow, does not
     * stop the banner reload.
     */
    object Loading : AdState()
    object Failed : AdState() // no banner; auto reload is stopped
    object Idle : AdState() // hidden during the consent flow
}
