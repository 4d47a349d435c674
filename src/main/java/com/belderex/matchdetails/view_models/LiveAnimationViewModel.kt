/*
 * Builds and owns a WebView that plays a live match animation, fills placeholder tokens into the
 * page URL, and sends analytics for availability, start and orientation changes. load stores the
 * match and substitutes the tokens. It also reads the system auto-rotate setting, and when the URL
 * changed or no container exists and autoplay is allowed, it calls setupWebView. setupWebView
 * destroys the previous WebView, wraps a new one in a fresh FrameLayout and installs an
 * orientation listener; resume does the same regardless of autoplay. The listener maps device
 * angles to a state and calls setDimens or setPortrait, which publish the section through
 * dimensState. onCleared tears down the WebView and the listener.
 */
package com.belderex.matchdetails.view_models

import ads.aatkit.AdLibraryService
import com.belderex.core.AnalyticsTracker as Analytics
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.util.Log
import android.view.OrientationEventListener
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.R
import com.belderex.core.RemoteConfig
import com.belderex.core.models.Match
import app.repository.ConsentManager
import app.calvotor.AdjustWebBridge
import kotlinx.coroutines.flow.MutableStateFlow
import app.analytics.AppSettings
import base.BaseViewModel
import java.util.Locale

private const val TAG = "LIVE_ANIMATION"
/**
 * Sent as the interaction description when the animation autoplays; NO_AUTOPLAY is sent otherwise.
 */
private const val AUTOPLAY = "autoplay"
private const val NO_AUTOPLAY = "tap_to_play"

class LiveAnimationViewModel(
    private val sharedPreferences: SharedPreferences,
    private val adjustService: AdjustRevenueTracker,
    private val remoteConfigService: RemoteConfig,
    private val analytics: Analytics,
    private val consentManager: ConsentManager,
) : BaseViewModel() {
    private var orientationListener: OrientationEventListener? = null
    /**
     * Set in every load from the system setting; it gates whether setupOrientationListener enables
     * the listener.
     */
    private var autoRotateEnabled = false
    /**
     * Recomputed only when load decides to rebuild, so it keeps the previous value when the URL is
     * unchanged.
     */
    private var autoplay = false
    private var match: Match? = null
    private val mutableLoading = MutableStateFlow(false)
    private val mutableDimens = MutableStateFlow<DetailsSection>(DetailsSection.SummarySection)
    /**
     * The last substituted URL, compared in load so the same page is not rebuilt.
     */
    private var url = ""
    /**
     * Read once at construction, so later remote config changes do not affect this instance.
     */
    private val autoplayEnabled = remoteConfigService.getBoolean("live_animation_autoplay", false)

    val loading
        get() = mutableLoading
    val dimensState
        get() = mutableDimens
    /**
     * Null until the first setupWebView and again after onCleared; each setup makes a new
     * FrameLayout, so observers must read it again.
     */
    val container
        get() = containerView

    private var containerView: FrameLayout? = null
    /**
     * The last state handled by the listener; starting at MatchDetailsContent means a first
     * portrait reading triggers no event.
     */
    private var orientation: MatchDetailsState = MatchDetailsState.MatchDetailsContent

    /**
     * The default TimelineSection is used for the 225..315 angle range; the listener passes
     * LineupSection for 45..135.
     */
    fun setDimens(dimens: DetailsSection = DetailsSection.TimelineSection, fromRotation: Boolean) {
        mutableDimens.value = dimens
        val interactionDescription = if (autoplay) AUTOPLAY else NO_AUTOPLAY
        val orientationString = if (fromRotation) "rotate_landscape" else "click_landscape"
        analytics.track(
            actionKeyword = "interaction",
            interactionDescription = interactionDescription,
            name = orientationString,
            matchId = match?.matchId,
        )
    }

    fun setPortrait(fromRotation: Boolean) {
        mutableDimens.value = DetailsSection.SummarySection
        val interactionDescription = if (autoplay) AUTOPLAY else NO_AUTOPLAY
        val orientationString = if (fromRotation) "rotate_portrait" else "click_portrait"
        analytics.track(
            actionKeyword = "interaction",
            interactionDescription = interactionDescription,
            name = orientationString,
            matchId = match?.matchId,
        )
    }

    // True only when some network is unmetered Wi-Fi with internet access
    private fun hasNetworkConnection(application: Context): Boolean {
        val connectivityManager = application.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // One matching network is enough; a network whose capabilities are null counts as false
        // through the == true check.
        return connectivityManager.allNetworks.any {
            connectivityManager.getNetworkCapabilities(it)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                        hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            } == true
        }
    }

    /**
     * Children are collected before removeAllViews so they can still be destroyed once detached.
     */
    private fun destroyWebViews() {
        val container = containerView ?: return
        val webViews = (0 until container.childCount).mapNotNull { container.getChildAt(it) as? WebView }
        container.removeAllViews()
        webViews.forEach { it.destroy() }
    }

    private fun setupWebView(application: Context) {
        // The old WebView must be destroyed before containerView is replaced, or it would no
        // longer be reachable.
        destroyWebViews()
        containerView = FrameLayout(application).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        WebView(application).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            settings.run {
                javaScriptEnabled = true
                domStorageEnabled = true
                // Lets the animation's video start without a tap.
                mediaPlaybackRequiresUserGesture = false
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            webViewClient = LoadingWebViewClient()
            webChromeClient = VideoPosterChromeClient(this)
            // Exposes the bridge to page JavaScript as the object named Android.
            addJavascriptInterface(AdjustWebBridge(remoteConfigService, analytics, adjustService), "Android")
            // The qualified reference selects the view model's url field, not the WebView's own
            // url property.
            loadUrl(this@LiveAnimationViewModel.url)
        }.also {
            containerView?.addView(it)
        }
        setupOrientationListener(context = application)
        mutableLoading.value = true
        val matchPhase = if (autoplay) AUTOPLAY else NO_AUTOPLAY
        // Minute is reported only for a running match; with 2 home and 1 away goals, score becomes
        // "2:1", and both are null without a match.
        val minute = if (match?.isRunning == true) match?.formatMinute() else null
        val score = match?.let { "${it.homeTeamGoals}:${it.awayTeamGoals}" }
        analytics.track(
            "started",
            matchPhase,
            matchId = match?.matchId,
            minute = minute,
            score = score
        )
    }

    private fun setupOrientationListener(context: Context) {
        orientationListener?.disable()
        orientationListener = DeviceOrientationListener(context = context)
        // The listener is enabled only if the sensor works, system auto-rotate is on and the
        // tablet_live_animation resource is true; otherwise it exists but stays disabled.
        if (orientationListener?.canDetectOrientation() == true) {
            if (autoRotateEnabled && context.resources.getBoolean(R.bool.tablet_live_animation)) {
                orientationListener?.enable()
            }
        }
    }

    override fun onCleared() {
        // WebViews are destroyed while containerView still refers to them, and only then is the
        // reference dropped.
        destroyWebViews()
        containerView = null
        orientationListener?.disable()
        super.onCleared()
    }

    fun load(application: Context, url: String, match: Match?) {
        this.match = match
        val gdpr = consentManager.isGdprApplicable()
        val language = application.resources.getString(R.string.language_code)
        // Each token is replaced literally wherever it occurs, and a URL without a token is left
        // unchanged for that step.
        var newUrl = url.replace("##LANGUAGE##", language)
            .replace("##SHOW_ADS##", AdLibraryService.isAdsEnabled().toString())
            .replace("##REGION##", AppSettings.getCountryCode(Locale.getDefault()))
            .replace("##PRODUCTION##", AppSettings.isTestEnvironment(sharedPreferences).toString())
            .replace("##IDFA##", adjustService.getGoogleAdId())
            .replace("##DEVICE_TYPE##", "1")
            .replace("##BUNDLE_ID##", "com.example.liveapp")
            .replace("##APP##", "cup")
            .replace("##GDPR##", if (gdpr) "1" else "0")

        // Consent tokens are replaced only when GDPR applies; otherwise any such tokens stay in
        // the URL as written.
        if (gdpr) {
            newUrl = newUrl.replace("##GDPR_CONSENT##", consentManager.getConsentString())
                .replace("##GDPR_VENDOR_CONSENT##", consentManager.getVendorConsent())
        }

        // ACCELEROMETER_ROTATION equal to 1 means auto-rotate is on; any exception while reading
        // it is treated as off.
        this.autoRotateEnabled = try {
            Settings.System.getInt(application.contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1
        } catch (_: Exception) {
            false
        }
        // The same URL with an existing container causes no reload and no new "available" event.
        if (newUrl != this.url || containerView == null) {
            this.url = newUrl
            autoplay = autoplayEnabled && hasNetworkConnection(application)
            analytics.track("available", if (autoplay) AUTOPLAY else NO_AUTOPLAY, matchId = match?.matchId)
            // In the tap_to_play case the page is loaded only later, through resume.
            if (autoplay) {
                setupWebView(application)
            }
        }
    }

    fun resume(application: Context) {
        setupWebView(application)
        // This enables the listener even when setupOrientationListener left it disabled.
        orientationListener?.enable()
    }

    private inner class DeviceOrientationListener(
        context: Context
    ) : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            // A negative value is ORIENTATION_UNKNOWN, reported for example when the device lies
            // flat.
            if (orientation < 0) {
                return
            }
            // when takes the first matching branch, so 135 maps to Loading, 225 to Failed and 315
            // to Idle, while 0..44 and 316..359 map to Content. For example, 90 gives Loading and
            // leads to setDimens with LineupSection.
            val newOrientation = when (orientation) {
                in 45..135 -> MatchDetailsState.MatchDetailsLoading
                in 135..225 -> MatchDetailsState.MatchDetailsFailed
                in 225..315 -> MatchDetailsState.MatchDetailsIdle
                else -> MatchDetailsState.MatchDetailsContent
            }
            // Only transitions fire events, so small movements within one range send no repeated
            // analytics.
            if (newOrientation != this@LiveAnimationViewModel.orientation) {
                when (newOrientation) {
                    MatchDetailsState.MatchDetailsContent -> {
                        setPortrait(fromRotation = true)
                    }

                    // The Failed state is still stored below, so a later return to the previous
                    // range fires its event again.
                    MatchDetailsState.MatchDetailsFailed -> {
                        // Don't handle this
                    }

                    MatchDetailsState.MatchDetailsIdle -> {
                        setDimens(fromRotation = true)
                    }

                    MatchDetailsState.MatchDetailsLoading -> {
                        setDimens(dimens = DetailsSection.LineupSection, fromRotation = true)
                    }
                }
                this@LiveAnimationViewModel.orientation = newOrientation
            }
        }
    }

    private class LoadingWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.d(TAG, "finished loading")
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url
            // NEW_TASK is needed because the WebView was created with the passed-in Context, which
            // need not be an Activity.
            val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                view.context.startActivity(intent)
            } catch (_: ActivityNotFoundException) {
                Log.w(TAG, "no activity for link")
            }
            // Returning true stops the WebView from loading the link itself, since it was handed
            // to an external activity or dropped.
            return true
        }
    }

    private class VideoPosterChromeClient(private val webView: WebView) : WebChromeClient() {
        /**
         * Supplies the image shown in place of a video before it plays.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return BitmapFactory.decodeResource(webView.resources, R.drawable.video_poster)
        }
    }
}
