/*
 * Gates and drives AATKit ads from a single object. init reads preferences and the days since
 * first start to decide which ad kinds are allowed, then setAdsEnabled runs configSetup once to
 * initialise AATKit, create placements and register delegates. Activities hand over their banner
 * views through setAdBannerFrameLayout and forward pause and resume, so banner and fullscreen
 * placements stop and restart auto reload. Banner delegate callbacks move the stored view fields
 * between loaded, loading and collapsed states, with a ten second collapse posted on a shared
 * Handler. Consent state, the in-feed banner and the interstitial report to the UI through
 * LiveData.
 */
package com.belderex.adlibrary

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ads.aatkit.AdDelegateAdapter
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitConfiguration
import com.taltator.addapptr.AATKitRuntimeConfiguration
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.BannerConfiguration
import com.taltator.addapptr.BannerPlacement
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.BannerRequest
import com.taltator.addapptr.BannerRequestCompletionListener
import com.taltator.addapptr.BannerRequestError
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.ManagedConsent
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.SimpleConsent
import com.taltator.addapptr.consent.CMPGoogle

import io.reactivex.Single

/**
 * The object is itself the completion listener for in-feed banner requests, so every result of
 * requestInFeedBanner arrives in onRequestCompleted.
 */
object AdLibraryService : BannerRequestCompletionListener {

    private const val TAG = "AdLibraryService"

    /**
     * Holds the first start time in epoch seconds; daysWithApp reads it with the current time as
     * default.
     */
    private const val PREF_FIRST_START_TIME = "userHasAppSince"

    private const val PREF_ITEM_ODDS_ENABLED = "odds_visible"
    private const val PREF_ITEM_SPONSORED_CONTENT_ENABLED = "sponsored_content_visible"

    /**
     * When true, configSetup creates the banner placement under the below-nav-bar name; init reads
     * it once.
     */
    private const val BANNER_BELOW_NAVIGATION_BAR = "showBannerBelowNavigationBar"
    /**
     * Debug switches: the test-mode key is read whenever configSetup asks, the other two once in
     * init.
     */
    private const val DEBUG_TEST_AATKIT = "DEBUG_TEST_AATKIT"
    private const val DEBUG_SHAKE = "DEBUG_KEY_DEBUG_SHAKE"
    private const val FORCE_ADS = "DEBUG_KEY_FORCE_ADS"

    /**
     * Assigned in init; reading any of them before init throws
     * UninitializedPropertyAccessException, so configSetup depends on init having run.
     */
    private lateinit var PLACEMENT_BANNER: String
    private lateinit var PLACEMENT_BANNER_BELOW_NAV_BAR: String
    private lateinit var PLACEMENT_FULL_SCREEN: String
    private lateinit var PLACEMENT_NATIVE: String
    private lateinit var PLACEMENT_MRT: String

    private var application: Application? = null
    /**
     * Stays -1 until configSetup creates the banner placement, and stays -1 when showBanner is
     * false; the same value is still handed to AATKit in onPause, onResume and stopAATKit.
     */
    private var bannerPlacementId: Int = -1
    /**
     * Set by the banner delegate callbacks; setAdBannerFrameLayout uses it to choose between
     * showing the banner and starting the loading timeout.
     */
    private var bannerLoaded: Boolean = false

    /**
     * Eligibility per ad kind, fixed in init from the days with the app against each threshold, or
     * forced true by shouldForceAds.
     */
    private var showBanner: Boolean = false

    private var showMRT: Boolean = false
    private var showFullscreen: Boolean = false
    private var showNative: Boolean = false
    private var showContent: Boolean = false
    /**
     * While true, onResume returns before resuming AATKit or restarting any placement.
     */
    var showingInterstitial: Boolean = false
    /**
     * True after a ten second timeout or after ads are disabled; while true the loading
     * placeholder is not shown again.
     */
    private var bannerCollapsed: Boolean = false

    private var fullScreenPlacementId: Int = -1

    private var sharedPreferences: SharedPreferences? = null

    private var adsEnabled: Boolean = true
    /**
     * End of an ad-free period in epoch seconds; init enables ads only when it is not after the
     * current second.
     */
    private var adFreeUntil: Long = 0L
    /**
     * Last close button state, restored onto a newly supplied button in setAdBannerFrameLayout.
     */
    private var closeButtonWasVisible = false
    /**
     * Raised by every updateCloseButton call; a pending show compares against it so that only the
     * newest call can make the button visible.
     */
    @Volatile
    private var closeButtonGeneration = 0
    private var bannerBelowNavBar = false

    private var debugShake = false
    private var shouldForceAds = false

    /**
     * Created lazily by initializeConsent because it needs an Activity.
     */
    private var managedConsent: ManagedConsent? = null
    /**
     * Posted true when the consent tool needs user interface; canShowConsentButton requires it to
     * be true.
     */
    val managedConsentStatus: MutableLiveData<Boolean> = MutableLiveData(false)
    private var managedConsentDelegate: ManagedConsent.ManagedConsentDelegate =
        object : ManagedConsent.ManagedConsentDelegate {
            override fun managedConsentNeedsUserInterface(managedConsent: ManagedConsent) {
                // postValue can be called from any thread, so the thread the consent delegate runs
                // on does not matter.
                managedConsentStatus.postValue(true)
                Log.d(TAG, "managedConsentNeedsUserInterface()")
            }

            override fun managedConsentCMPFailedToLoad(
                managedConsent: ManagedConsent,
                error: String
            ) {
                Log.d(TAG, "managedConsentCMPFailedToLoad($error)")
            }

            override fun managedConsentCMPFinished(state: ManagedConsent.ManagedConsentState) {
                Log.d(TAG, "managedConsentCMPFinished()")
            }

            override fun managedConsentCMPFailedToShow(
                managedConsent: ManagedConsent,
                error: String
            ) {
                Log.d(TAG, "managedConsentCMPFailedToShow($error)")
            }
        }

    /**
     * Set with .value in aatkitHaveAd, which LiveData only allows on the main thread.
     */
    private val notifyBannerLoaded: MutableLiveData<Boolean> = MutableLiveData(false)
    private val notifyInterstitialTriggered: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Latest in-feed banner layout, null until the first completed request or after a request that
     * returns no layout.
     */
    private var mrtLayoutLiveData = MutableLiveData<FrameLayout?>(null)


    /**
     * Fan-out delegate given to AATKit in configSetup; native ad managers and the banner adapter
     * are added to it.
     */
    private val aatkitDelegator = AATKitDelegator()
    private var containerFrameLayout: ViewGroup? = null
    private var bannerFrameLayout: FrameLayout? = null
    private var bannerLoadingFrameLayout: View? = null
    private var closeButton: ImageView? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that first initialises this
     * object, and every ten second collapse runs there.
     */
    private val handler: Handler = Handler()

    private var inFeedBannerPlacement: BannerPlacement? = null

    var aatKitResumed = false
    var fromNotification = false

    /**
     * Becomes true at the end of configSetup; it blocks a second setup and tells initializeConsent
     * to reconfigure instead.
     */
    private var setUp = false
    private val disabledNetworks: MutableList<String> = mutableListOf()

    /**
     * The order matters: placement names, disabled networks and showCMP must be in place before
     * setAdsEnabled at the end, because that call may run configSetup, which reads all of them.
     */
    fun init(
        application: Application,
        placementBanner: String,
        placementBannerBelowNavBar: String,
        placementFullScreen: String,
        placementNative: String,
        placementMrt: String,
        daysBanner: Long,
        daysFullscreen: Long,
        daysMRT: Long,
        daysNative: Long,
        daysContent: Long,
        disabledNetworksRemoteConfig: String,
        showCMPPopup: Boolean){
        this.application = application
        PLACEMENT_BANNER = placementBanner
        PLACEMENT_BANNER_BELOW_NAV_BAR = placementBannerBelowNavBar
        PLACEMENT_FULL_SCREEN = placementFullScreen
        PLACEMENT_NATIVE = placementNative
        PLACEMENT_MRT = placementMrt
        disabledNetworks.clear()
        // Names are split on commas and trimmed, so "A, B" becomes A and B; configSetup matches
        // them exactly against AdNetwork enum names.
        disabledNetworks.addAll(disabledNetworksRemoteConfig.split(",").map { it.trim() })
        showCMP = showCMPPopup

        this.sharedPreferences = application.getSharedPreferences(
            "ta4PrefFile",
            Context.MODE_PRIVATE
        )
        bannerBelowNavBar = sharedPreferences?.getBoolean(BANNER_BELOW_NAVIGATION_BAR, false) ?: false
        this.debugShake = sharedPreferences?.getBoolean(DEBUG_SHAKE, false) ?: false
        this.shouldForceAds = sharedPreferences?.getBoolean(FORCE_ADS, false) ?: false
        // Ad-free end time in seconds under its own key; the default of 0 means no ad-free period.
        this.adFreeUntil = sharedPreferences?.getLong(
            "zhktmmgm",
            0L
        ) ?: 0L
        // Falls back to 0 days when no preferences are available.
        val daysWithApp = sharedPreferences?.let { this.daysWithApp(it) } ?: 0
        Log.d(TAG, "$daysBanner, $daysFullscreen, $daysMRT, $daysNative")
        Log.d(TAG, " = = $daysWithApp")
        // Example: with 3 days with the app, daysBanner 2 gives true and daysFullscreen 7 gives
        // false, unless ads are forced.
        this.showBanner = daysWithApp.toLong() >= daysBanner || shouldForceAds
        this.showFullscreen = daysWithApp.toLong() >= daysFullscreen || shouldForceAds
        this.showMRT = daysWithApp.toLong() >= daysMRT || shouldForceAds
        this.showNative = daysWithApp.toLong() >= daysNative || shouldForceAds
        this.showContent = daysWithApp.toLong() >= daysContent || shouldForceAds
        Log.d(TAG, "$showBanner, $showFullscreen, $showMRT, $showNative")
        // Milliseconds are converted to seconds to match adFreeUntil; the default 0 is never after
        // now, so ads stay enabled.
        val currentSeconds = System.currentTimeMillis().div(1000L)
        setAdsEnabled(adFreeUntil <= currentSeconds)

    }

    /**
     * Builds the consent object at most once and only while showCMP is true; if AATKit was already
     * set up without it, it is passed in through AATKit.reconfigure.
     */
    fun initializeConsent(activity: Activity) {

        Log.d(TAG, "initialize consent if null")
        if (managedConsent == null && showCMP) {
            Log.d(TAG, "initializing . . .")
            managedConsent =
                ManagedConsent(CMPGoogle(activity), activity, managedConsentDelegate)
            if(setUp){
                val runtimeConfig  = AATKitRuntimeConfiguration()
                runtimeConfig.setConsent(managedConsent)
                AATKit.reconfigure(runtimeConfig)
            }
        }
    }

    /**
     * Does nothing until initializeConsent has created the consent object.
     */
    fun showConsentIfNeeded(activity: Activity) {
        managedConsent?.showIfNeeded(activity)
    }

    /**
     * Chooses in configSetup between managed consent and a fixed obtained consent, so it only
     * takes effect if set before setup runs.
     */
    var showCMP = true

    fun setShowCMPPopup(showCMPPopup: Boolean){
        showCMP = showCMPPopup
    }

    /**
     * All three conditions must hold: consent object created, user interface requested, and the
     * popup allowed.
     */
    fun canShowConsentButton(): Boolean {
        return managedConsent != null && managedConsentStatus.value == true && showCMP
    }

    fun editConsent(activity: Activity) {
        managedConsent?.editConsent(activity)
    }

    /**
     * Networks are disabled before AATKit.init and placements are created after it; each placement
     * exists only when its eligibility flag from init is true.
     */
    private fun configSetup(application: Application){
        val configuration = AATKitConfiguration(application)
        // Consent is always required; with the popup off, a non-IAB consent fixed to OBTAINED is
        // supplied.
        configuration.setConsentRequired(true)
        if(showCMP){
            configuration.setConsent(managedConsent)
        }else{
            configuration.setConsent(SimpleConsent(NonIABConsent.OBTAINED))
        }
        configuration.setUseGeoLocation(false)
        configuration.setDelegate(aatkitDelegator)

        if (shouldUseTestModeForAds()) {
            Log.d(TAG, "AATKit test mode enabled")
            configuration.setTestModeAccountId(254)
        }

        // Both branches pass debugShake through; they differ only in the log line.
        if(debugShake){
            Log.d(TAG, "AATKit Debug Screen enabled")
            configuration.setUseDebugShake(debugShake)
        }else{
            Log.d(TAG, "AATKit Debug Screen disabled")
            configuration.setUseDebugShake(debugShake)
        }

        disabledNetworks.forEach {
            Log.d("ADS_", "searching for $it")
            // Exact, case-sensitive match on the enum name; names with no match are logged and
            // skipped.
            val adNetwork: AdNetwork? = AdNetwork.values().find { item ->
                item.name == it
            }
            if (adNetwork != null) {
                Log.d("ADS_", "removing $it")
                AATKit.setNetworkEnabled(adNetwork, false)
            }else{
                Log.d("ADS_", "$it not found")
            }
        }

        AATKit.init(configuration)

        // setShowBannerBelowNavBar only writes the preference, so the placement name chosen here
        // follows the value read at init.
        if (showBanner) {
            bannerPlacementId = if (bannerBelowNavBar) {
                AATKit.createPlacement(
                    PLACEMENT_BANNER_BELOW_NAV_BAR,
                    PlacementSize.Banner320x53
                )
            } else AATKit.createPlacement(
                PLACEMENT_BANNER,
                PlacementSize.Banner320x53
            )
        }

        if (showFullscreen) {
            fullScreenPlacementId = AATKit.createPlacement(
                PLACEMENT_FULL_SCREEN,
                PlacementSize.Fullscreen
            )
        }

        // The in-feed placement uses the banner placement object, which requestInFeedBanner asks
        // for a 300x250 ad.
        if (showMRT) {
            val bannerConfig = BannerConfiguration()
            inFeedBannerPlacement = AATKit.createBannerPlacement(
                PLACEMENT_MRT,
                bannerConfig
            )
        }

        // Registered with the delegator so it receives AATKit callbacks for its placement.
        if (showNative) {
            val nuew = NativeAdManager(PLACEMENT_NATIVE)
            aatkitDelegator.add(nuew)
            this.nativeAdManager = nuew
        }

        // Handles only the banner placement. Exceptions in these callbacks are caught; aatkitHaveAd
        // logs its own.
        aatkitDelegator.add(object : AdDelegateAdapter() {
            // For the banner placement, this detaches the view, shows the loading placeholder
            // unless already collapsed, schedules a collapse, marks the banner not loaded and
            // hides the close button.
            override fun aatkitNoAd(placementId: Int) {
                try {
                    if (placementId == bannerPlacementId) {
                        removeBannerFromParent()
                        if(!bannerCollapsed){
                            bannerLoadingFrameLayout?.isVisible = true
                        }
                        // The collapse is cancelled only when setAdBannerFrameLayout later finds a
                        // loaded banner and clears every handler callback.
                        handler.postDelayed({
                            containerFrameLayout?.isVisible = false
                            bannerFrameLayout?.isVisible = false
                            bannerLoadingFrameLayout?.isVisible = false
                            bannerCollapsed = true
                        }, 10000L)
                        bannerLoaded = false
                        // The returned Single is not subscribed here, so only the remembered state
                        // and the generation change; the button's visibility is left untouched.
                        updateCloseButton(false)
                    }
                } catch (e: Exception) {
                }
            }

            // On a banner ad, the view is re-attached through setAdBannerFrameLayout using the
            // stored views; the close button argument defaults to null, so the stored button and
            // its listener are kept.
            override fun aatkitHaveAd(placementId: Int) {
                try {
                    if (placementId == bannerPlacementId) {
                        removeBannerFromParent()
                        bannerLoaded = true
                        setAdBannerFrameLayout(
                            containerFrameLayout,
                            bannerFrameLayout,
                            bannerLoadingFrameLayout
                        )
                        notifyBannerLoaded.value = true
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "aatkitHaveAd failed", e)
                }
            }

            // Handled the same way as a missing ad.
            override fun aatkitShowingEmpty(placementId: Int) {
                try {
                    Log.d(TAG, "AdLibraryService: aatkitShowingEmpty")
                    if (placementId == bannerPlacementId) {
                        removeBannerFromParent()
                        if(!bannerCollapsed){
                            bannerLoadingFrameLayout?.isVisible = true
                        }
                        handler.postDelayed({
                            containerFrameLayout?.isVisible = false
                            bannerFrameLayout?.isVisible = false
                            bannerLoadingFrameLayout?.isVisible = false
                            bannerCollapsed = true
                        }, 10000L)
                        bannerLoaded = false
                        updateCloseButton(false)
                    }
                } catch (e: Exception) {
                }
            }
        })
        // Set last, so if an exception escapes the calls above, a later setAdsEnabled(true) tries
        // the setup again.
        setUp = true
    }

    var nativeAdManager: NativeAdManager? = null
        private set

    /**
     * Creates and registers an extra native manager without replacing nativeAdManager; the caller
     * keeps the returned instance.
     */
    fun setUpNewNativeAdManager(
        newNativePlacement: String,
        count: Int,
        supportsMainImage: Boolean
    ): NativeAdManager {
        val newManager = NativeAdManager(newNativePlacement, supportsMainImage)
        aatkitDelegator.add(newManager)
        newManager.stackSize = count
        return newManager
    }

    /**
     * Forcing ads overrides the ad-free period.
     */
    fun showAds(): Boolean {
        return adsEnabled || shouldForceAds
    }

    fun showMRT(): Boolean {
        return showAds() && showMRT
    }

    fun showContentAd(): Boolean {
        return showAds() && showContent
    }

    /**
     * Enabling runs the one-time setup once init has stored the application; disabling hides every
     * banner view and marks the banner collapsed, and it never undoes setup.
     */
    fun setAdsEnabled(adsEnabled: Boolean){
        this.adsEnabled = adsEnabled || shouldForceAds

        if(this.adsEnabled && !setUp){
            application?.let { configSetup(it) }
        }else if(!this.adsEnabled){
            containerFrameLayout?.isVisible = false
            bannerFrameLayout?.isVisible = false
            bannerLoadingFrameLayout?.isVisible = false
            bannerCollapsed = true
        }
    }

    /**
     * The !! throws NullPointerException when no in-feed placement was created, meaning showMRT
     * was false or setup has not run, so callers should check showMRT() first.
     */
    fun requestInFeedBanner() {
        val request = BannerRequest(null)
        request.setBannerSizes(setOf(BannerSize.Banner300x250))
        inFeedBannerPlacement!!.requestAd(request, this)
    }

    /**
     * The error is not read; a null layout from a failed request is posted like any other. Posting
     * happens only when the layout differs from the current value.
     */
    override fun onRequestCompleted(layout: BannerPlacementLayout?, error: BannerRequestError?) {
        if (mrtLayoutLiveData.value != layout) {
            mrtLayoutLiveData.postValue(layout)
        }
    }

    val inFeedBannerLayout: LiveData<FrameLayout?>
        get() = mrtLayoutLiveData

    /**
     * Stores the given views, brings their visibility in line with the collapsed flag, moves
     * AATKit's banner view into adView, then either shows it or starts the loading timeout.
     */
    fun setAdBannerFrameLayout(
        containerView: ViewGroup?,
        adView: FrameLayout?,
        bannerLoadingContainer: View?,
        closeAdButton: ImageView? = null,
        onCloseButtonClick: () -> (Unit) = {}
    ) {
        // Ineligible for banners: the container is hidden and nothing is stored.
        if (!showBanner) {
            containerView?.isVisible = false
            return
        }
        if (showAds()) {
            // A null adView keeps the previously stored views.
            if (adView == null) {
                return
            }
            this.containerFrameLayout = containerView
            this.bannerFrameLayout = adView
            this.bannerLoadingFrameLayout = bannerLoadingContainer
            // The close button is replaced only when one is given, and starts in the last
            // remembered state.
            closeAdButton?.let {
                this.closeButton = it
                it.isVisible = closeButtonWasVisible
                it.setOnClickListener {
                    onCloseButtonClick()
                }
            }

            // A visible container with a collapsed banner is hidden, and a gone container with a
            // banner not collapsed is shown; an INVISIBLE container matches neither branch.
            if(containerFrameLayout?.visibility == View.VISIBLE && bannerCollapsed){
                containerFrameLayout?.isVisible = false
                bannerLoadingFrameLayout?.isVisible = false
                bannerFrameLayout?.isVisible = false
            }else if(containerFrameLayout?.visibility == View.GONE && !bannerCollapsed){
                containerFrameLayout?.isVisible = true
                bannerFrameLayout?.isVisible = true
            }

            val view = AATKit.getPlacementView(bannerPlacementId)
            view?.let {
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                // Sets the frame's existing height to WRAP_CONTENT.
                bannerFrameLayout?.layoutParams?.height = params.height
                // An Android view can have only one parent, so addView below would throw
                // IllegalStateException if the view were still attached elsewhere.
                if (view.parent != null) {
                    (view.parent as ViewGroup).removeView(view)
                }
                bannerFrameLayout?.addView(it, params)
            }

            if (bannerLoaded) {
                // Passing null removes every pending runnable on this handler, including collapses
                // posted by the delegate callbacks.
                handler.removeCallbacksAndMessages(null)
                bannerLoadingFrameLayout?.isVisible = false
                containerFrameLayout?.isVisible = true
                bannerFrameLayout?.isVisible = true
                bannerCollapsed = false
            } else {
                // Every call on this path posts one more ten second collapse.
                if(!bannerCollapsed){
                    bannerLoadingFrameLayout?.isVisible = true
                }
                bannerFrameLayout?.isVisible = false
                handler.postDelayed({
                    containerFrameLayout?.isVisible = false
                    bannerLoadingFrameLayout?.isVisible = false
                    bannerFrameLayout?.isVisible = false
                    bannerCollapsed = true
                }, 10000L)
            }
        }
    }

    fun getBannerLoaded(): MutableLiveData<Boolean> {
        return notifyBannerLoaded
    }

    fun getInterstitialTriggered(): MutableLiveData<Boolean> {
        return notifyInterstitialTriggered
    }

    /**
     * Stops auto reload for both placements, even if their ids are still -1; exceptions are
     * printed, not thrown.
     */
    fun stopAATKit(){
        try {
            AATKit.stopPlacementAutoReload(bannerPlacementId)
            AATKit.stopPlacementAutoReload(fullScreenPlacementId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing while ads are off; otherwise it stops both placements before telling AATKit the
     * activity paused.
     */
    fun onPause(activity: Activity){
        if (showAds()) {
            try {
                aatKitResumed = false
                AATKit.stopPlacementAutoReload(bannerPlacementId)
                AATKit.stopPlacementAutoReload(fullScreenPlacementId)
                Log.d("BLUEZTACK", "AATKit.onActivityPause(activity)")
                AATKit.onActivityPause(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The banner placement restarts only when the caller has a banner, while the fullscreen
     * placement always restarts; aatKitResumed turns true only if no exception is thrown.
     */
    fun onResume(activity: Activity, hasBanner: Boolean){
        if (showingInterstitial) {
            Log.d("BLUE_STACK", "AATKit SHOWING INTERSTITIAL")
            return
        }
        if (showAds()) {
            try {
                Log.d("BLUE_STACK", "AATKit.onActivityResume(activity)")
                AATKit.onActivityResume(activity)
                if (hasBanner) {
                    AATKit.startPlacementAutoReload(bannerPlacementId)
                }
                AATKit.startPlacementAutoReload(fullScreenPlacementId)
                aatKitResumed = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Detaches AATKit's banner view from whatever parent holds it, so it can be added to a new
     * frame later.
     */
    private fun removeBannerFromParent() {
        val view = AATKit.getPlacementView(bannerPlacementId)
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
    }

    /**
     * Returns true only when ads are on, an ad is already loaded and showPlacement accepts it; the
     * LiveData update uses .value, so this must run on the main thread.
     */
    fun showInterstitial(): Boolean {
        if (showAds() && AATKit.hasAdForPlacement(fullScreenPlacementId)) {
            try {
                val canShow = AATKit.showPlacement(fullScreenPlacementId)
                if(canShow){
                    notifyInterstitialTriggered.value = true
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * The remembered state is reset and the generation raised at call time, but the button itself
     * changes only when the Single is subscribed, because Single.create runs its body on
     * subscription.
     */
    fun updateCloseButton(show: Boolean): Single<Boolean> {
        closeButtonWasVisible = false
        val generation = ++closeButtonGeneration
        return Single.create { emitter ->
            val closeButtonLocal = closeButton
            if(closeButtonLocal == null){
                emitter.onSuccess(false)
            } else if (!show) {
                closeButtonLocal.isVisible = false
                emitter.onSuccess(false)
            } else {
                // Waits off the main thread until the button has been measured
                val thread = Thread {
                    closeButtonLocal.post {
                        closeButtonLocal.visibility = View.INVISIBLE
                    }
                    // Polls every 300 ms until layout has given the button a width.
                    while (closeButtonLocal.measuredWidth == 0) {
                        Thread.sleep(300)
                    }
                    // Example: x 280 and width 48 give a right edge of 328, which is not less than
                    // a 320 wide container, so the button is hidden.
                    val buttonRightBorderPosition =
                        closeButtonLocal.x + closeButtonLocal.measuredWidth
                    if (buttonRightBorderPosition >= (containerFrameLayout?.measuredWidth ?: 0)) {
                        //Button Outside Of the Banner
                        closeButtonLocal.post { closeButtonLocal.isVisible = false }
                        emitter.onSuccess(false)
                    } else {
                        closeButtonLocal.post {
                            // A later updateCloseButton call raises the generation, so its hide or
                            // show wins over this pending show.
                            if (generation == closeButtonGeneration) {
                                closeButtonLocal.isVisible = true
                                closeButtonWasVisible = true
                            }
                        }
                        // Emits true even if the posted generation check later blocks the show,
                        // because that check runs after this line.
                        emitter.onSuccess(true)
                    }
                }
                thread.start()
            }
        }
    }

    private fun shouldUseTestModeForAds(): Boolean {
        return sharedPreferences?.getBoolean(DEBUG_TEST_AATKIT, false) ?: false
    }

    /**
     * Returns false whenever ads are off, whatever the preference says.
     */
    fun shouldShowBannerBelowNavBar(): Boolean {
        if (!showAds()) {
            return false
        }
        return bannerBelowNavBar
    }

    fun setShowBannerBelowNavBar(shouldShowBannerBelowNavBar: Boolean) {
        sharedPreferences?.edit()?.putBoolean(BANNER_BELOW_NAVIGATION_BAR, shouldShowBannerBelowNavBar)?.apply()
    }

    /**
     * Backed directly by preferences with a default of false; every read goes to storage.
     */
    var oddsVisible: Boolean
        get() = sharedPreferences?.getBoolean(PREF_ITEM_ODDS_ENABLED, false) ?: false
        set(oddsVisible) {
            sharedPreferences?.edit()?.putBoolean(PREF_ITEM_ODDS_ENABLED, oddsVisible)?.apply()
        }

    // Always true when read, whatever value was stored.
    var sponsoredContentVisible: Boolean
        get() = true
        set(sponsoredContentVisible) {
            // The setter still stores the value, though the getter never reads it.
            sharedPreferences?.edit()?.putBoolean(PREF_ITEM_SPONSORED_CONTENT_ENABLED, sponsoredContentVisible)?.apply()
        }

    /**
     * Reads the preference on each access, but shouldForceAds is cached in init, so a change
     * applies only on the next init.
     */
    var forceAds: Boolean
        get() = sharedPreferences?.getBoolean(FORCE_ADS, false) ?: false
        set(isChecked) {
            sharedPreferences?.edit()?.putBoolean(FORCE_ADS, isChecked)?.apply()
        }

    /**
     * A missing first start time defaults to now, which gives 0 days.
     */
    fun daysWithApp(sharedPrefs: SharedPreferences): Int {
        return getDaysSinceTime(
                sharedPrefs.getLong(
                        PREF_FIRST_START_TIME,
                        System.currentTimeMillis() / 1000
                )
        )
    }

    /**
     * Each division truncates toward zero, so 200000 seconds gives 3333 minutes, 55 hours and 2
     * days, and a timestamp 100000 seconds in the future gives -1 day.
     */
    fun getDaysSinceTime(firstStartTimestamp: Long): Int {
        val currentTime = System.currentTimeMillis() / 1000
        val secondsFromStart = currentTime - firstStartTimestamp
        val minutesFromStart = secondsFromStart / 60
        val hoursFromStart = minutesFromStart / 60
        val daysFromStart = hoursFromStart / 24

        return daysFromStart.toInt()
    }
}
