/*
 * Manages one content-ad slot and publishes its progress as a StateFlow of ContentState that
 * callers collect. requestLoad stores the ad, moves to Requested and waits on a LiveData gate.
 * When the gate turns true, loadIntegrationAt tries the ad's integrations in order: each failure
 * calls the next index, until one fills or the list runs out and NoAd is emitted. Each success
 * keeps its result in a field read through getters, fills the debug fields used by buildDebugInfo,
 * and stamps lastRefreshTime for shouldRefresh. loadNativeLegacy and loadOdds are separate paths
 * from Initial, clear returns the slot to Initial, and loadPhase gates requestLoad.
 */
package ads

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.belderex.core.AnalyticsTracker as Analytics
import app.config.ConsentManager
import app.config.EnvironmentProfilesRepository
import app.config.ThemeManager
import app.settings.SettingsHelper
import app.settings.observeFiltered
import app.ui.lists.ListColors
import app.ui.theme.ColorPalette
import app.views.ViewHelper
import ads.nativead.AdService
import ads.nativead.ManagedNativeAd
import com.belderex.core.AdManager
import com.belderex.core.AdjustTracker
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.RemoteConfig
import com.belderex.core.models.AdIntegration
import com.belderex.core.models.Odds
import com.belderex.core.models.CyreZaContentAd
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.taltator.addapptr.BannerPlacementLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dependencies are held for the life of the slot. adWidth and adHeight default to -1 and go
 * unchanged into replaceMacros for ad tags.
 */
class ContentAdManager(
    private val adKey: String,
    private val aatKitService: AdManager,
    private val consentManager: ConsentManager,
    private val remoteConfigService: RemoteConfig,
    private val analytics: Analytics,
    private val adjustService: AdjustTracker,
    private val externalDeviceIdManager: ExternalDeviceIdManager,
    private val themeRepository: ThemeManager,
    private val sharedPreferences: SharedPreferences,
    private val environmentProfilesRepository: EnvironmentProfilesRepository,
    private val owner: LifecycleOwner,
    private val scope: CoroutineScope,
    private val theme: String,
    private val screenName: String,
    private val adWidth: Int = -1,
    private val adHeight: Int = -1) {

    /**
     * Set only by requestLoad. While null, buildDebugInfo returns an empty string and
     * shouldRefresh finds no reload flags.
     */
    private var currentAd: CyreZaContentAd? = null
    /**
     * Epoch millis written by markLoadTime. Its initial 0 makes the elapsed time in shouldRefresh
     * very large.
     */
    private var lastRefreshTime = 0L

    /**
     * Last HTTP error seen by an ad tag WebView, or set through setErrorResponse. It is only shown
     * in debug output when no ad tag HTML has been stored.
     */
    private var errorResponse: WebResourceResponse? = null
    /**
     * 0 means no odds keep-alive. applyHeight sets it to 30 once a positive height arrives, and
     * shouldRefresh then uses it for both Auto and Manual refresh.
     */
    private var refreshIntervalSeconds = 0
    // result "attachers"
    private var nativeAd: ManagedNativeAd? = null
    /**
     * Written only through setNativeView and nulled by clear.
     */
    private var nativeView: View? = null
    private var bannerLayout: BannerPlacementLayout? = null
    private var webContainer: FrameLayout? = null
    /**
     * Normal flow is Initial, then Requested, then Loading, then one loaded state or NoAd. clear
     * sets it back to Initial.
     */
    private val _contentState = MutableStateFlow<ContentState>(ContentState.Initial)
    /**
     * Carries the heights the ad tag page reports through SET_HEIGHT. It starts at 0.
     */
    private val _loadState = MutableStateFlow<Int>(0)
    /**
     * Changed only by markLoadFailed and markLoadReady. requestLoad refuses to start unless it is
     * Ready.
     */
    private var loadPhase: LoadPhase = LoadPhase.Ready

    // load debug info
    private var adTagHtml: String = ""
    /**
     * Together with the following fields, this records the last successful integration for
     * buildDebugInfo. The load paths, trackImpression and the setters all overwrite them.
     */
    private var integrationType: String = ""
    private var placementId: String = ""
    private var networkName: String = ""
    /**
     * Each attempted integration type is appended, so the debug trail shows the order tried, e.g.
     * →ad_tag→aatkit_banner.
     */
    private val integrationTypes = mutableListOf<String>()  // debug info only
    /**
     * Construction time in epoch millis, exposed to callers.
     */
    val createdAt = System.currentTimeMillis()


    init {
        Log.d("CONTENT_AD", "INIT ${_contentState.value} | $loadPhase" )
    }

    /**
     * Requested has no entry, so while waiting on the load gate the label falls to " - ".
     */
    private fun stateLabel() = when(_contentState.value) {
        ContentState.AdTagLoaded -> "Ad tag is loaded"
        ContentState.BannerLoaded -> "Banner is loaded"
        ContentState.Initial -> "Initial"
        ContentState.Loading -> "Loading ..."
        ContentState.NativeLoaded -> "Native ad is loaded"
        ContentState.NoAd -> "No ad"
        else -> " - "
    }

    /**
     * Accepts anything toFloat parses. "120.5" and "-3" give true; "" and "abc" give false because
     * the thrown NumberFormatException is caught.
     */
    private fun isNumeric(str: String): Boolean {
        return try {
            str.toFloat()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Waterfall step for the integration at the given position. Each branch either finishes
     * asynchronously with a loaded state, or calls this method again with position + 1. That
     * happens on failure, on a missing script or placement id, or on an unknown type. Example:
     * with [ad_tag without script, aatkit_banner] and a failing banner, indexes 0, 1 and 2 are
     * visited, and index 2 emits NoAd.
     */
    private fun loadIntegrationAt(context: Context,
                          cyreZaAd: CyreZaContentAd,
                          adIntegrations:List<AdIntegration>,
                          position: Int = 0) {

        // Also covers an empty list, which emits NoAd at once.
        if(position >= adIntegrations.size) {
            scope.launch {
                _contentState.emit(ContentState.NoAd)
            }
            Log.d("CONTENT_AD", "NO AD")
            return
        }

        Log.d("CONTENT_AD", "loading $position")

        // Every attempt emits Loading again, even after an earlier attempt failed.
        scope.launch {
            _contentState.emit(ContentState.Loading)
        }

        val thisAd = adIntegrations[position]
        integrationTypes.add(thisAd.type)

        when(thisAd.type){
            "ad_tag" ->
                thisAd.adTag?.script?.let {
                    // The lambda passed to startAdTagLoad is its no-fill callback. It continues
                    // the waterfall when the page, the timer or an HTTP error ends the request
                    // without a fill.
                    startAdTagLoad(context, it, cyreZaAd, thisAd) {
                        loadIntegrationAt(context, cyreZaAd, adIntegrations, position + 1)
                    }
                } ?: run {
                    // ad tag invalid
                    loadIntegrationAt(context, cyreZaAd, adIntegrations, position + 1)
                }
            "aatkit_native" ->
                thisAd.placementIds?.android?.let {
                    // A native integration loads through loadBanner. loadIfNotCached defaults to
                    // false when absent. Success keeps the native ad; the failure callback moves
                    // on to the next index.
                    aatKitService.loadBanner(
                        it,
                        owner,
                        thisAd.loadIfNotCached ?: false,
                        { managedNativeAd ->
                            nativeAd = managedNativeAd
                            placementId = it
                            integrationType = thisAd.type
                            networkName = managedNativeAd.network.name

                            scope.launch { _contentState.emit(ContentState.NativeLoaded) }
                            markLoadTime()
                            trackImpression(cyreZaAd, thisAd, remoteConfigService, analytics, adjustService)
                        },
                        {
                            // on failed
                            loadIntegrationAt(context, cyreZaAd, adIntegrations, position + 1)
                        }
                    )
                } ?: run {
                    loadIntegrationAt(context, cyreZaAd, adIntegrations, position + 1)
                }
            "aatkit_banner" -> {
                Log.d("CONTENT_AD", "loading banner")

                // Banner loads use the content ad's width and height. maxWait defaults to 0 when
                // the integration gives none.
                thisAd.placementIds?.android?.let { androidPlacementId ->
                    aatKitService.loadAd(
                        androidPlacementId,
                        thisAd.loadIfNotCached ?: false,
                        thisAd.maxWait ?: 0L,
                        cyreZaAd.width,
                        cyreZaAd.height,
                        {
                            // The banner layout is kept so callers can attach it through
                            // getBannerLayout, and so clear can destroy it.
                            bannerLayout = it

                            // state
                            placementId = androidPlacementId
                            integrationType = thisAd.type
                            networkName = BannerInfo.networkName(it)

                            scope.launch { _contentState.emit(ContentState.BannerLoaded) }

                            Log.d("CONTENT_AD", "Attaching banner")

                            markLoadTime()
                            trackImpression(cyreZaAd, thisAd, remoteConfigService, analytics, adjustService)
                        },
                        {
                            // on failed
                            Log.d("CONTENT_AD", "Banner error")
                            loadIntegrationAt(context, cyreZaAd, adIntegrations, position + 1)
                        }
                    )
                } ?: run {
                    Log.d("CONTENT_AD", "No android banner placement id")
                    loadIntegrationAt(context, cyreZaAd, adIntegrations, position + 1)
                }

            }
            else -> loadIntegrationAt(context, cyreZaAd, adIntegrations, position + 1)
        }
    }

    /**
     * Runs on the main dispatcher because the WebView must be created and driven on the UI thread.
     * Builds a full-size container with a WebView, expands the script, wires the JavaScript bridge
     * and a timeout, then loads the HTML. AdTagLoaded and an impression are published right after
     * loading starts. A later no-fill from the bridge, the timer or an HTTP error then calls
     * onNoFill to try the next integration.
     */
    private fun startAdTagLoad(
        context: Context,
        rawScript: String,
        ad: CyreZaContentAd,
        adIntegration: AdIntegration,
        onNoFill: () -> Unit) = scope.launch(Dispatchers.Main) {

        Log.d("AATKitService", "Loading Ad tag ${adIntegration.id} . . . ")

        // web container
        val container = FrameLayout(context)
        val webView = WebView(context)
        container.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        webView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.webChromeClient = WebChromeClient()
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false

        // After macro expansion, #PLACEMENT_ID# is replaced only when an Android placement id
        // exists; otherwise the token stays in the HTML.
        var script = replaceMacros(rawScript,
            screenName,
            adWidth,
            adHeight,
            theme,
            consentManager,
            adjustService,
            externalDeviceIdManager,
            themeRepository,
            sharedPreferences,
            environmentProfilesRepository
        )
        adIntegration.placementIds?.android?.let {
            script = script.replace("#PLACEMENT_ID#", it)
        }

        // state
        var timeoutTriggered = false
        var requestCompleted = false
        var hasErrored = false

        // js bridge methods
        val bridge = AatKitJsBridge(
            adIntegration.id,
            {
                Log.d("AATKitService", "${adIntegration.id} => NO FILL ")
                Log.d("AATKitService", "timeoutTriggered = $timeoutTriggered ")

                // Once the timer or a failed page has already called onNoFill, a late NO_FILL is
                // ignored to keep the next integration from being started twice.
                if(!timeoutTriggered && !requestCompleted) {
                    requestCompleted = true

                    scope.launch(Dispatchers.Main) {
                        onNoFill()
                         }
                }
            },
            {
                // A FILL that arrives after the timeout changes nothing, because the timer has
                // already handed over to the next integration.
                if(!timeoutTriggered) {
                    Log.d("AATKitService", "${adIntegration.id} => FILL ")
                    requestCompleted = true
                }

              },
            {
                  // set height
                  scope.launch {
                      // The reported height goes straight into _loadState for observers to resize
                      // the slot.
                      _loadState.emit(it)
                  }

            }
        )

        // timeout timer
        val timeout = adIntegration.maxWait ?: remoteConfigService.getLong("content_ad_ad_tag_max_wait_for_ms", 10000L)
        (scope.launch{
            // This timer is never cancelled. Once the delay ends it always sets timeoutTriggered,
            // which makes any later FILL or NO_FILL inert.
            delay(timeout)

            timeoutTriggered = true
            if(!requestCompleted) {
                // onNoFill may start another ad tag that builds a WebView, so it runs on Main.
                withContext(Dispatchers.Main) {
                    onNoFill()
                }
            }
            Log.d("AATKitService", "${adIntegration.id} => cancelling after ${timeout}ms")
        })

        // Registered before the load call so the page's script can call Android.onReceiveData as
        // soon as it runs.
        webView.addJavascriptInterface(bridge, "Android")

        Log.d("AATKitService", "${adIntegration.id} => loading html (${adIntegration.baseUrl})")
        // The base URL sets the page origin for relative URLs, cookies and storage; about:blank is
        // used when none is given.
        webView.loadDataWithBaseURL(
            adIntegration.baseUrl ?: "about:blank",
            script,
            "text/html",
            "UTF-8",
            null)

        // The container is exposed right away, so the UI can attach it while the tag is still
        // loading.
        webContainer = container
        adTagHtml = script
        placementId = adIntegration.placementIds?.android ?: ""
        integrationType = adIntegration.type
        // Web integrations report no network, so the debug output shows EMPTY.
        networkName = "EMPTY"

        scope.launch { _contentState.emit(ContentState.AdTagLoaded) }

        markLoadTime()
        trackImpression(ad, adIntegration, remoteConfigService, analytics, adjustService)

        webView.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // onReceivedHttpError also fires for subresources, so any failed request makes the
                // finished page count as no fill, unless the page or the timer has already ended
                // the request.
                if(hasErrored && !timeoutTriggered && !requestCompleted) {
                    requestCompleted = true
                    onNoFill()
                } else {
                    super.onPageFinished(view, url)
                }
            }
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                hasErrored = true

                this@ContentAdManager.errorResponse = errorResponse
                super.onReceivedHttpError(view, request, errorResponse)
            }

            // Every navigation is sent to an external ACTION_VIEW activity, and returning true
            // keeps the WebView on the ad page. Launch failures are reported to Crashlytics.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) : Boolean {
                try {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                } catch (exc: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(exc)
                }
                return true
            }
        }
    }

    /**
     * Also overwrites placementId with the integration's Android id, or with an empty string.
     */
    private fun trackImpression(
        loadedAd: CyreZaContentAd,
        adIntegration: AdIntegration,
        remoteConfig: RemoteConfig,
        analytics: Analytics,
        adjust: AdjustTracker) {

        placementId = adIntegration.placementIds?.android ?: ""

        // The local screenName is the revenue format key, not the constructor field. Example: a
        // blank format, a 300x250 ad and a set globalAdBookingId give "global_300x250", so the CPM
        // is read from adjust_cpm_ad_global_300x250.
        val prefix = if (adIntegration.globalAdBookingId != null) "global_" else ""
        val format: String = loadedAd.format?.takeIf { it.isNotBlank() } ?: "${loadedAd.width}x${loadedAd.height}"
        val screenName = prefix + format

        adjust.trackPurchase("",
            remoteConfig.getDouble("adjust_cpm_ad_#FORMAT#".replace("#FORMAT#", screenName)))

        // The event label is the ad tag's adReference when not blank, and otherwise the
        // integration type.
        analytics.track("impression",
            screenName,
            null,
            adIntegration.adTag?.adReference?.takeIf { it.isNotBlank() } ?: adIntegration.type
        )
    }

    private fun markLoadTime() {
        lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * Height of the odds slot. It stays 120 until applyHeight accepts a positive value.
     */
    private var oddsHeight = 120

    /**
     * Must run on the main thread; resize posts it there. A positive number is truncated, e.g.
     * "187.6" gives 187. It then publishes AdTagLoaded, stamps the time, tracks an impression and
     * turns on the 30 second keep-alive. Zero, negative or unparsable input gives NoAd.
     */
    private fun applyHeight(heightString: String) {
        if(isNumeric(heightString)) {
            val height = heightString.toFloat()
            if (height > 0) {
                oddsHeight = height.toInt()

                scope.launch {
                    _contentState.emit(ContentState.AdTagLoaded)
                }

                markLoadTime()

                adjustService.trackToken("")
                analytics.track("impression", "odd")

                // 30 sec keep-alive
                refreshIntervalSeconds = 30
            } else {
                scope.launch {
                    _contentState.emit(ContentState.NoAd)
                }
            }
        } else {

            scope.launch {
                _contentState.emit(ContentState.NoAd)
            }
        }
    }

    /**
     * Builds a report of the last load. The HTML form uses <b> and <br/>; with includeHTML false,
     * those tags become plain text and newlines.
     */
    fun buildDebugInfo(includeHTML: Boolean): String {
        val ad = currentAd ?: return ""

        val dateStr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(Date())
        val deviceStr = "${Build.BRAND} ${Build.MODEL}"
        val osVersionStr = "${Build.VERSION.RELEASE} (sdk ${Build.VERSION.SDK_INT})"
        val adSizeStr = "${ad.width} x ${ad.height}"
        var keyIdStr = bannerLayout?.keyId ?: ""

        val currentScreenStr = analytics.currentScreenName()
        val currentStateStr = stateLabel()

        // Example: integrationTypes [ad_tag, aatkit_banner] gives →ad_tag→aatkit_banner.
        val progressStr = "→" + integrationTypes.joinToString("→")
        val placementIdStr = placementId
        val integrationTypeStr = integrationType

        val networkStr = networkName

        // banner/network extras
        var networkKeyId = ""
        if(_contentState.value == ContentState.BannerLoaded) {
            // shorten
            if(keyIdStr.length > 12 && includeHTML) {
                // Only in HTML mode is a key id longer than 12 characters cut to "..." plus its
                // last 10, e.g. a 20-character id keeps characters 11 to 20.
                keyIdStr = "..." + keyIdStr.substring(keyIdStr.length - 10, keyIdStr.length)
            }

            networkKeyId = "<b>AATKit network key id:</b> $keyIdStr<br/>"
        }

        // ad tag extras / errors
        var adTagStr = ""
        // The stored ad tag HTML is embedded as is. The HTTP error appears only when no HTML has
        // been stored.
        if(adTagHtml.isNotBlank()) {
            adTagStr = "<b>Ad tag:</b> $adTagHtml<br/>"
        } else {
            errorResponse?.let {
                adTagStr += "<b>error:</b> $it <br/>"
            }
        }

        var outputStr = "<b>Date & time:</b> $dateStr<br/>" +
                "<b>Device name:</b> $deviceStr<br/>" +
                "<b>OS version:</b> $osVersionStr<br/>" +
                "<b>Current screen:</b> $currentScreenStr<br/>" +
                "<b>Content Ad size:</b> $adSizeStr<br/>" +
                "<b>Content Ad state:</b> $currentStateStr<br/>" +
                "<b>Loading progress:</b> $progressStr<br/>" +
                "<b>Placement ID:</b> $placementIdStr<br/>" +
                "<b>Ad Integration type:</b> $integrationTypeStr<br/>" +
                "<b>AATKit network:</b> $networkStr<br/>" +
                networkKeyId +
                adTagStr

        if(!includeHTML) {
            outputStr = outputStr
                .replace("<br/>", "\n")
                .replace("<b>", "")
                .replace("</b>", "")
        }

        return outputStr
    }

    /**
     * Exposed as a read-only StateFlow, so only this class emits states.
     */
    fun getContentState(): StateFlow<ContentState> {
        return  _contentState
    }

    fun getLoadState(): StateFlow<Int> {
        return  _loadState
    }

    fun getNativeAd(): ManagedNativeAd? {
        return nativeAd
    }

    fun getNativeView(): View? {
        return nativeView
    }

    fun getOddsHeight(): Int {
        return oddsHeight
    }

    fun getLoadPhaseValue(): LoadPhase {
        return loadPhase
    }


    /**
     * Auto refresh uses the ad's reloadOnAutoRefresh rule when set: it is true only if
     * minKeepAliveSeconds exists and has elapsed, e.g. 60 s and a load 61 s ago. Otherwise the
     * odds keep-alive applies, true after 30 s. Manual is true when reloadOnManualRefresh is set
     * or the odds keep-alive is active. Other, and every case not matched, returns false.
     */
    fun shouldRefresh(refreshType: RefreshType) : Boolean {
        when(refreshType) {
            RefreshType.Auto ->
                if (currentAd?.reloadOnAutoRefresh == true) {
                    currentAd?.let {
                        val minKeepAliveSeconds = it.minKeepAliveSeconds
                        if (minKeepAliveSeconds != null &&
                            minKeepAliveSeconds.toInt() * 1000L < (System.currentTimeMillis() - lastRefreshTime)) {
                            return true
                        }
                    }
                } else if (refreshIntervalSeconds != 0) {
                    // odds keep-alive use
                    val refreshIntervalMs = refreshIntervalSeconds * 1000L
                    return refreshIntervalMs < (System.currentTimeMillis() - lastRefreshTime)
                }

            RefreshType.Manual ->
                if(currentAd?.reloadOnManualRefresh == true || refreshIntervalSeconds != 0) {
                    return true
                }

            RefreshType.Other -> {}
        }

        // default to false
        return false
    }

    fun requestLoad (contentAd: CyreZaContentAd,
                     adKey: String,
                     context: Context,
                     canLoad: LiveData<Boolean>) {
        // Only one request can start per cycle. Requested is set synchronously, so a second call
        // before clear is rejected.
        if(_contentState.value != ContentState.Initial ||
            loadPhase != LoadPhase.Ready) {

            Log.d("CONTENT_AD", "CAN'T LOAD AD " + _contentState.value + " | " + loadPhase)
        } else {
            currentAd = contentAd
            _contentState.value = ContentState.Requested
            // The observer stays registered until the gate delivers true. Values of false leave it
            // waiting.
            canLoad.observeForever(ConsentObserver(canLoad, context, contentAd))
        }
    }

    /**
     * observeForever delivers the current LiveData value at once if one is set, so an already-open
     * gate starts the load immediately.
     */
    private inner class ConsentObserver(
        private val liveData: LiveData<Boolean>,
        private val context: Context,
        private val ad: CyreZaContentAd) : Observer<Boolean> {

        fun handleVisibility(isVisible: Boolean) {
            if (isVisible) {
                // Removed on the first true value, so one request starts the waterfall at most
                // once.
                liveData.removeObserver(this)

                // clear may have reset the state while waiting; then nothing starts. If loadPhase
                // is not Ready, the state returns to Initial so a later requestLoad can try again.
                if (_contentState.value == ContentState.Requested) {
                    if (loadPhase == LoadPhase.Ready) {
                        integrationTypes.clear()
                        // A null adIntegrations becomes an empty list, which ends straight in
                        // NoAd.
                        loadIntegrationAt(context, ad, ad.adIntegrations ?: listOf())
                    } else {
                        scope.launch {
                            _contentState.emit(ContentState.Initial)
                        }

                    }
                }
            }
        }

        override fun onChanged(isVisible: Boolean) {
            handleVisibility(isVisible)
        }
    }

    // legacy native ads
    fun loadNativeLegacy() {
        // Starts only from Initial. If AdService.nativeAd is null or has no queued ads, the state
        // stays Loading until clear.
        if (_contentState.value == ContentState.Initial) {
            _contentState.value = ContentState.Loading

            val nativeManager = AdService.nativeAd

            if (nativeManager != null) {
                if (nativeManager.hasQueuedAds()) {

                    // Only non-null ad data is acted on. It stores the native ad, fills the debug
                    // fields and reports the native impression and revenue.
                    nativeManager.requestAd().toLiveData()
                        .observeFiltered({ it != null }) { nativeAdData ->
                            if (nativeAdData != null) {
                                nativeAd = nativeAdData
                                placementId = nativeManager.placementName
                                integrationType = "legacy_native"
                                networkName = nativeAdData.nativeAdData.network.name

                                scope.launch { _contentState.emit(ContentState.NativeLoaded) }

                                markLoadTime()

                                analytics.track("impression", "native")

                                val cpm = remoteConfigService.getDouble("adjust_cpm_ad_native_viewed")
                                adjustService.trackPurchase("", cpm)
                            }

                        }
                }
            }
        }
    }

    // odds ad tag
    fun loadOdds(odds: Odds,context: Context, colors: ColorPalette) {
        // Starts only from Initial. The adTag must be non-null, since the !! throws otherwise.
        // This manager is registered as the MyApp JavaScript interface so the page can call
        // resize.
        if(_contentState.value == ContentState.Initial) {

            _contentState.value = ContentState.Loading

            val container = FrameLayout(context)
            val webView = WebView(context)
            container.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

            webView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

            container.addView(webView)

            CookieManager.getInstance().setAcceptCookie(true)
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.mediaPlaybackRequiresUserGesture = false
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.webChromeClient = WebChromeClient()
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false
            webView.addJavascriptInterface(this, "MyApp")

            // Fills the tag's theme, key, consent string and background colour tokens. A missing
            // odds adKey becomes an empty string.
            val scriptStr = odds.adTag!!
                .replace("#DARKMODE#", theme)
                .replace("#AD_KEY#", odds.adKey ?: "")
                .replace(
                    "#TCSTRING#",
                    consentManager.tcString()
                )
                .replace(
                    "#BACKGROUND-COLOR#",
                    ListColors.toHex(colors.background)
                )
                .replace(
                    "#BACKGROUND-COLOR-CARD#",
                    ListColors.toHex(colors.backgroundCard)
                )

            val offline = SettingsHelper.isOffline(context)

            // Offline, the page is never loaded. resize("") fails the numeric check, so
            // applyHeight emits NoAd.
            if (offline) {
                resize("")
            } else {
                webView.loadDataWithBaseURL(
                    "about:blank",
                    scriptStr,
                    "text/html",
                    "UTF-8",
                    null)
            }

            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {

                    Log.d("ODDS", "onPageFinished . . .")

                    // Debug fields and the container are recorded only once the page has finished.
                    webContainer = container
                    adTagHtml = scriptStr
                    placementId = "odds"
                    integrationType = "odds"
                    networkName = "EMPTY"

                    // Adds a listener that, when the page fires oddsServeLoad, passes
                    // window.oddsServeHeight to resize and so to applyHeight. It is added again on
                    // every finished page.
                    webView.loadUrl(buildScript("MyApp.resize(window.oddsServeHeight);"))
                    super.onPageFinished(view, url)
                }
                // Each click is tracked and then opened outside the WebView. Launch failures go to
                // Crashlytics.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    adjustService.trackToken("")
                    analytics.track("click", "odd")
                    try {
                        view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                    } catch (exc: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(exc)
                    }
                    return true
                }
            }
        }
    }

    /**
     * Called from page JavaScript on a binder thread, so the work is posted to the main looper
     * before state changes and emissions.
     */
    @JavascriptInterface
    fun resize(heightString: String) {
        Log.d("ODDS_","resize($heightString)")
        Handler(Looper.getMainLooper()).post {
            applyHeight(heightString)
        }
    }

    /**
     * Releases attached results and synchronously resets the state to Initial, which re-enables
     * the load entry points. loadPhase, oddsHeight, refreshIntervalSeconds, lastRefreshTime and
     * the debug fields keep their values.
     */
    fun clear() {
        nativeAd?.detach()
        nativeView = null

        bannerLayout?.destroy()

        webContainer?.let { ViewHelper.removeFromParent(it) }
        webContainer = null

        _contentState.value = ContentState.Initial

        Log.d("CONTENT_AD", "clearing content ad($adKey)")
    }

    /**
     * While Failed, requestLoad refuses to start, and a pending gate returns the state to Initial
     * instead of loading.
     */
    fun markLoadFailed() {
        loadPhase = LoadPhase.Failed
    }

    fun markLoadReady() {
        loadPhase = LoadPhase.Ready
    }

    fun getWebContainer() = webContainer

    fun getBannerLayout() = bannerLayout

    /**
     * These setters write the same fields as the load paths, so getters and buildDebugInfo show
     * whichever wrote last.
     */
    fun setWebContainer(container:FrameLayout?) {
        webContainer = container
    }

    fun setAdTagHtml(html: String) {
        adTagHtml = html
    }

    fun setIntegrationType(type: String) {
        integrationType = type
    }

    fun setBannerLayout(layout: BannerPlacementLayout?) {
        bannerLayout = layout
    }

    fun setErrorResponse(response: WebResourceResponse?) {
        errorResponse = response
    }

    fun setNativeAd(ad: ManagedNativeAd?) {
        nativeAd = ad
    }

    fun setNativeView(view: View?) {
        nativeView = view
    }

    fun setNetworkName(name: String) {
        networkName = name
    }

    fun setPlacementId(id: String) {
        placementId = id
    }

    /**
     * The single entry point for ad tag pages. It expects JSON with an action, e.g.
     * {"action":"SET_HEIGHT","height":250} calls onNewHeight(250).
     */
    private class AatKitJsBridge(
        private val adId: Int,
        private val onNoFill: () -> Unit,
        private val onFill: () -> Unit,
        private val onNewHeight: (Int) -> Unit) {

        @JavascriptInterface
        fun onReceiveData(json: String) {
            Log.d("AATKitService", "$adId => $json")
            try {
                JSONObject(json).let {
                    val action = it.getString("action")

                    // Unknown actions are ignored. Malformed JSON or a missing key throws inside
                    // the try and is only recorded to Crashlytics.
                    when (action) {
                        "NO_FILL" -> onNoFill()
                        "FILL" -> onFill()
                        "SET_HEIGHT" -> onNewHeight(it.getInt("height"))
                    }
                }
            } catch (exc: Exception) {
                FirebaseCrashlytics.getInstance()
                    .recordException(exc)
            }
        }
    }

    /**
     * Returns a javascript: URL running a function that registers an oddsServeLoad listener in the
     * bubble phase, so the given script runs when the page fires that event rather than at once.
     */
    companion object {
        // wraps the script into a listener for the odds load event
        private fun buildScript(script: String) =
            "javascript:" +
                    "(function()" +
                    "{" +
                    "window.addEventListener(" +
                    "\"oddsServeLoad\", " +
                    "function(e) {" +
                    "$script" +
                    "    }, false);" +
                    "})()"
    }
}
