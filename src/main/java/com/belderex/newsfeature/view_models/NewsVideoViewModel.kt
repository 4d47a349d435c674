/*
 * Hosts a single WebView video player and keeps it in step with the app's video overlay, device
 * orientation, fullscreen and picture-in-picture state. Collectors started in init react to
 * overlay URLs, play/pause state, visibility and close requests by loading pages, tearing the
 * WebView down or sending actions to the page. Outgoing messages all go through sendAppResponse as
 * JSON passed to window.newsVideo.appResponse, and incoming page events arrive through the
 * JavaScript interface registered as "Android". Callbacks from the page and the orientation
 * listener update the fullscreen, PiP and video-property flows that the UI observes.
 * getOrCreateWebView must be called for anything to load or for orientation tracking to start.
 */
package com.belderex.newsfeature.view_models

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.Settings
import android.util.Log
import android.view.OrientationEventListener
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import colors.ColorHelper
import com.belderex.core.PosterResIds
import com.belderex.core.PrimaryResIds
import com.belderex.newsfeature.video.NativePIPHandler
import com.belderex.newsfeature.video.NewsVideoWebViewInterface
import com.belderex.newsfeature.video.WebVideoProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkManager
import org.json.JSONArray
import org.json.JSONObject
import overlay.VideoOverlayChannel
import com.belderex.core.PremiumManager
import billing.PurchaselyManager
import theme.ThemeColors
import com.belderex.core.AnalyticsTracker as Analytics

/**
 * The init collectors and most state emissions run on the injected scope; only the native PiP
 * watcher, the page's PiP request emission and orientation emission use viewModelScope.
 */
class NewsVideoViewModel(
    val videoOverlayChannel: VideoOverlayChannel,
    val scope: CoroutineScope,
    val nativePIPHandler: NativePIPHandler,
    private val purchaselyManager: PurchaselyManager,
    private val premiumManager: PremiumManager,
    val analytics: Analytics,
    private val networkManager: NetworkManager,
) : ViewModel() {

    val networkStatus = networkManager.networkStatus()

    val orientation: MutableStateFlow<Orientation> = MutableStateFlow(Orientation.Portrait)

    private val fullscreenState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val pipState = MutableStateFlow(false)
    private val videoPropertiesState: MutableStateFlow<WebVideoProperties> =
        MutableStateFlow(WebVideoProperties())

    /**
     * The one WebView reused by getOrCreateWebView; it is set to null after being destroyed when a
     * blank URL arrives, so the next call builds a fresh one.
     */
    private var webView: WebView? = null
    private var orientationListener: OrientationEventListener? = null
    private var autoRotate = false
    /**
     * Remembered so a WebView created after a URL arrived still loads it, and so a repeated URL
     * does not reload the page.
     */
    private var currentUrl = ""
    /**
     * Read by the page's PiP-request callback; while true, those requests are ignored.
     */
    var suppressPip = false
    val pipRequests = MutableSharedFlow<Unit>()
    val rotateRequests = MutableSharedFlow<Unit>()
    /**
     * Set once native PiP becomes active, reported in the next APP_TO_FOREGROUND message, then
     * cleared there or by the page's callback.
     */
    private var fromPip = false

    init {
        scope.launch {
            videoOverlayChannel.videoUrls().collect { url ->
                if (url.isBlank()) {
                    withContext(Dispatchers.Main) {
                        webView?.destroy()
                        webView = null
                    }
                } else {
                    // A non-blank URL always closes PiP, but it is loaded only when it differs
                    // from the last one; with no WebView yet it is just stored for
                    // getOrCreateWebView.
                    if (url != currentUrl) withContext(Dispatchers.Main) {
                        webView?.loadUrl(url)
                    }
                    currentUrl = url
                    closePip()
                }
            }
        }

        scope.launch {
            videoOverlayChannel.playbackState().collect { playing ->
                if (playing) sendPlay() else sendPause()
            }
        }

        scope.launch {
            // Analytics treats the video as visible only when the overlay is shown and not in PiP,
            // e.g. shown=true and pip=true reports false; the empty collect is what keeps the
            // combine running.
            combine(videoOverlayChannel.visibility(), pipState) { shown, pip ->
                analytics.setVideoVisible(shown && !pip)
            }.collect { }
        }

        scope.launch {
            videoOverlayChannel.closeRequests().collect {
                // With the native PiP setting on, a close request moves the video into PiP and
                // stops orientation tracking instead of dismissing the overlay.
                if (nativePIPHandler.isNativePIPSettingEnabled()) {
                    logEnterPictureInPicture()
                    scope.launch {
                        pipState.emit(true)
                    }
                    orientationListener?.disable()
                } else {
                    videoOverlayChannel.dismiss()
                }
            }
        }

        viewModelScope.launch {
            nativePIPHandler.isNativePIPActive().collect {
                if (it) fromPip = true
            }
        }
    }

    private fun initOrientationListener(context: Context) {
        val currentContext = context
        val listener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                // Negative readings mean the device orientation is unknown, e.g. lying flat, and
                // are ignored.
                if (orientation < 0) return

                // Angles between the ranges keep the current orientation
                val new = when {
                    // E.g. 90 maps to LandscapeLeft, 270 to LandscapeRight, 10 or 350 to Portrait,
                    // and 40 keeps the current value, so small tilts near a boundary do not flip
                    // the mode.
                    orientation in 65..115 -> Orientation.LandscapeLeft
                    orientation in 245..295 -> Orientation.LandscapeRight
                    orientation in 0..25 -> Orientation.Portrait
                    orientation in 335..360 -> Orientation.Portrait
                    else -> this@NewsVideoViewModel.orientation.value
                }

                // Re-read on every reading so a change to the system auto-rotate setting takes
                // effect without recreating the listener.
                updateAutoRotate(currentContext)
                // Nothing happens unless the orientation changed, auto-rotate is on and PiP is
                // off; then a rotate request is emitted, fullscreen follows landscape, and the new
                // orientation is published.
                if (new != this@NewsVideoViewModel.orientation.value
                    && autoRotate
                    && !pipState.value) {
                    Log.d("VIDEO_", "-> $new")
                    scope.launch { rotateRequests.emit(Unit) }
                    when (new) {
                        Orientation.Portrait -> exitFullscreen()
                        Orientation.LandscapeRight -> enterFullscreen()
                        Orientation.LandscapeLeft -> enterFullscreen()
                    }
                    viewModelScope.launch {
                        this@NewsVideoViewModel.orientation.emit(new)
                    }
                }
            }
        }
        orientationListener = listener
        listener.enableIfSupported()
    }

    private fun OrientationEventListener.enableIfSupported() {
        if (canDetectOrientation()) {
            enable()
        }
    }

    private fun updateAutoRotate(context: Context) {
        // Tablet-sized devices never auto-rotate here.
        val isTablet = context.resources.getBoolean(PrimaryResIds.isRunningOnTabletSize)
        autoRotate = if (isTablet) false
        else try {
            // The system setting is 1 when rotation is unlocked; any failure to read it counts as
            // off.
            Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1
        } catch (e: Exception) {
            false
        }
    }

    val videoProperties = videoPropertiesState.asStateFlow()
    val fullscreen = fullscreenState.asStateFlow()
    val pictureInPicture = pipState.asStateFlow()

    /**
     * Only non-null arguments become JSON keys, e.g. sendPlay produces {"action":"PLAYER_PLAY"};
     * the JSON is quoted into a JavaScript string literal, so the page receives text it must
     * parse. currentPlans must be JSON array text or JSONArray throws, and nothing is sent while
     * no WebView exists.
     */
    private fun sendAppResponse(
        action: String? = null,
        hasPremium: Boolean? = null,
        currentPlans: String? = null,
        fromNativePIP: Boolean? = null,
    ) {
        val newsVideoData = JSONObject().apply {
            if (action != null) put("action", action)
            if (hasPremium != null) put("has_premium", hasPremium)
            if (currentPlans != null) put("subscriptions", JSONArray(currentPlans))
            if (fromNativePIP != null) put("from_native_pip", fromNativePIP)
        }
        Log.d("VIDEO_", newsVideoData.toString())
        scope.launch(Dispatchers.Main) {
            webView?.evaluateJavascript(
                "window.newsVideo.appResponse(${JSONObject.quote(newsVideoData.toString())})",
                null,
            )
        }
    }

    /**
     * sendEvent is false when the page itself requested the change, so the action is not echoed
     * back to it.
     */
    private fun enterFullscreen(sendEvent: Boolean = true) {
        if (sendEvent) sendAppResponse(action = "PLAYER_ENTER_FULLSCREEN")
        scope.launch {
            fullscreenState.emit(true)
        }
        Log.d("VIDEO_", "Entering full screen")
    }

    fun exitFullscreen(sendEvent: Boolean = true) {
        if (sendEvent) sendAppResponse(action = "PLAYER_LEAVE_FULLSCREEN")
        scope.launch {
            fullscreenState.emit(false)
        }
    }

    /**
     * Re-enables the orientation listener that entering PiP disabled.
     */
    fun closePip(sendEvent: Boolean = true) {
        if (sendEvent) logLeavePictureInPicture()
        scope.launch {
            pipState.emit(false)
        }
        orientationListener?.enableIfSupported()
    }

    /**
     * If the native PiP setting is off, PiP is closed and the system settings screen opened
     * instead.
     */
    fun openPip(sendEvent: Boolean) {
        if (nativePIPHandler.isNativePIPSettingEnabled()) {
            if (sendEvent) logEnterPictureInPicture()
            scope.launch {
                pipState.emit(true)
            }
            orientationListener?.disable()
        } else {
            closePip()
            nativePIPHandler.openPIPSettings()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun getOrCreateWebView(context: Context): WebView {
        // Setup runs only when no WebView exists, so repeated calls return the same instance.
        webView?.let { return it }
        updateAutoRotate(context)
        // Disables any earlier listener before a new one, bound to this context, replaces it.
        orientationListener?.disable()
        initOrientationListener(context)
        val webView = WebView(context)
        webView.setBackgroundColor(ColorHelper.toArgb(ThemeColors.Background.value()))
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        // Replaced further down by the client that supplies a video poster.
        webView.webChromeClient = WebChromeClient()
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        // The page reaches these callbacks through the name "Android"; they are passed by
        // position, so their order must match the interface's constructor.
        webView.addJavascriptInterface(
            NewsVideoWebViewInterface(
                { videoOverlayChannel.dismiss() },
                { isPlaying ->
                    scope.launch {
                        videoPropertiesState.update {
                            it.copy(isLoading = isPlaying)
                        }
                    }
                },
                { currentTime, currentTimeText, duration, durationText ->
                    scope.launch {
                        videoPropertiesState.update {
                            it.copy(
                                currentTime = currentTime,
                                currentTimeText = currentTimeText,
                                duration = duration,
                                durationText = durationText,
                            )
                        }
                    }
                },
                { openPip(false) },
                { enterFullscreen -> if (enterFullscreen) enterFullscreen(false) else exitFullscreen(false) },
                {
                    // PiP requests from the page are dropped while suppressed, while native PiP is
                    // active or while already in PiP.
                    if (suppressPip || nativePIPHandler.isNativePIPActive().value || pipState.value) return@NewsVideoWebViewInterface
                    viewModelScope.launch {
                        pipRequests.emit(Unit)
                    }
                },
                { sendPremiumStatus() },
                { eventType, bundle -> analytics.logEvent(bundle, eventType) },
                { setFullscreen ->
                    videoOverlayChannel.setFullscreen(setFullscreen)
                },
                { fromPip = false },
            ),
            "Android"
        )

        webView.webChromeClient = object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap? = BitmapFactory.decodeResource(
                webView.resources,
                PosterResIds.videoPosterResId,
            )

            override fun onPermissionRequest(request: PermissionRequest) {
                super.onPermissionRequest(request)
            }
        }

        webView.webViewClient = NewsVideoWebViewClient(webView)
        // Loads a URL that arrived before this WebView existed.
        if (currentUrl.isNotBlank()) webView.loadUrl(currentUrl)

        this.webView = webView

        return webView
    }

    /**
     * Back leaves fullscreen first; only when not fullscreen does it dismiss the overlay and
     * record the event.
     */
    fun onBackPressed() {
        if (fullscreen.value) {
            exitFullscreen()
        } else {
            videoOverlayChannel.dismiss()
            analytics.trackEvent("go_back")
        }
    }

    fun openPipSettings() {
        nativePIPHandler.openPIPSettings()
    }

    fun sendPause() {
        sendAppResponse(action = "PLAYER_PAUSE")
    }

    fun sendPlay() {
        sendAppResponse(action = "PLAYER_PLAY")
    }

    fun logEnterPictureInPicture() {
        Log.d("VIDEO_", "ENTER_PICTURE_IN_PICTURE")
        sendAppResponse(action = "ENTER_PICTURE_IN_PICTURE")
    }

    private fun logLeavePictureInPicture() {
        Log.d("VIDEO_", "LEAVE_PICTURE_IN_PICTURE")
        sendAppResponse(action = "LEAVE_PICTURE_IN_PICTURE")
    }

    fun sendAppToBackground() {
        sendAppResponse(action = "APP_TO_BACKGROUND")
    }

    fun sendAppToForeground() {
        // fromPip is reported once per return to the foreground and then reset.
        sendAppResponse(action = "APP_TO_FOREGROUND", fromNativePIP = fromPip)
        fromPip = false
    }

    fun sendPremiumStatus() {
        // Sends premium status together with current plans, which must be JSON array text.
        sendAppResponse(
            action = "HAS_PREMIUM",
            hasPremium = premiumManager.hasPremium(),
            currentPlans = purchaselyManager.currentPlans(),
        )
    }

    override fun onCleared() {
        // Stops orientation callbacks so the listener does not keep reporting after the ViewModel
        // is gone.
        orientationListener?.disable()
        super.onCleared()
    }

    /**
     * Singleton objects, so comparisons in the listener work by identity and the when over them
     * needs no else branch.
     */
    sealed class Orientation {
        object Portrait : Orientation()
        object LandscapeRight : Orientation()
        object LandscapeLeft : Orientation()
    }
}
