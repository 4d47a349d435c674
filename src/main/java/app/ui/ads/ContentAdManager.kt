/*
 * Shows one content-ad slot in a list and reports its progress through a LiveData of AdState.
 * requestLoad waits for a permission flag, then loadIntegration walks the ad's integration list in
 * order, trying ad-tag HTML in a WebView, native ads and banners until one loads or the list runs
 * out. loadOdds and loadLegacyNative are separate entry points that fill the same slot, and all
 * paths share the placement, network and refresh fields. Impressions go to analytics and revenue
 * tracking, and buildDebugInfo and shouldRefresh read the same shared state. A caller must call
 * setAdStateReady before requestLoad, and call it again after clearAd.
 */
package app.ui.ads

import ads.aatkit.AdLibraryService
import ads.aatkit.CachedNativeAd
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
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
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belderex.core.AdManager
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.RemoteConfig
import com.belderex.core.models.AdIntegration
import com.belderex.core.models.Odds
import com.belderex.core.models.CyreZaContentAd
import com.taltator.addapptr.BannerPlacementLayout
import app.repository.ConsentManager
import androidx.compose.material.Colors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.lazylist.toHexString
import app.analytics.AppSettings
import app.analytics.observeUntilWith

class ContentAdManager(
    val adKey: String,
    private val aatKitService: AdManager,
    private val consentManager: ConsentManager,
    private val remoteConfigService: RemoteConfig,
    private val analytics: Analytics,
    private val adjustService: AdjustRevenueTracker,
    private val owner: LifecycleOwner,
    private val theme: String,
) {

    /**
     * Starts at EmptyState, and every load entry point refuses to start unless the slot is still
     * in that state.
     */
    private val _state = MutableLiveData<AdState>(AdState.EmptyState)
    val state: LiveData<AdState>
        get() = _state

    /**
     * Second gate for requestLoad: it only proceeds while this is Empty. Only setAdStateReady sets
     * Empty, and the Loading start value blocks loads until then.
     */
    var adLoadState: AdState2 = AdState2.Loading
        private set
    /**
     * Holds the final HTML of the ad tag or odds page after placeholder substitution. It is read
     * back only by buildDebugInfo.
     */
    var adTagHtml = ""
    var integrationType = ""
    var placementId = ""
    var network = ""
    var banner: BannerPlacementLayout? = null
    var loadedAd: CachedNativeAd? = null
    var view: View? = null
    var container: FrameLayout? = null

    /**
     * Slot height used until an odds page reports its own height through resize.
     */
    var defaultHeight: Int = 142
        private set

    private var contentAd: CyreZaContentAd? = null
    /**
     * Set on each successful load. shouldRefresh measures elapsed time against it.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Stays 0, meaning no timed refresh, until resize accepts an odds height and sets it to 30.
     */
    private var refreshSeconds: Int = 0
    val createdAt = System.currentTimeMillis()

    /**
     * Waterfall over integrations. Each failure, missing placement, missing script or unknown type
     * recurses with startAt + 1. For example, with [ad_tag without script, aatkit_banner] index 0
     * is skipped; if the banner then fails, startAt becomes 2 and the slot settles in
     * MessageState.
     */
    private fun loadIntegration(
        context: Context,
        ad: CyreZaContentAd,
        integrations: List<AdIntegration>,
        startAt: Int
    ) {
        // Runs for an empty list and after the last integration fails. The slot is left in
        // MessageState, which stateLabel shows as "No ad".
        if (startAt >= integrations.size) {
            _state.value = AdState.MessageState
            Log.d("CONTENT_AD", "NO AD")
            return
        } else {
            Log.d("CONTENT_AD", "loading $startAt")
            // ErrorState serves as the in-progress state here; stateLabel reports it as "Loading
            // ...".
            _state.value = AdState.ErrorState
        }
        val integration = integrations[startAt]
        when (integration.type) {
            "ad_tag" -> {
                val script = integration.adTag?.script
                if (script != null) {
                    loadHtmlAd(
                        context = context,
                        script = script,
                        ad = ad,
                        integration = integration,
                        onFailed = {
                            loadIntegration(context, ad, integrations, startAt + 1)
                        }
                    )
                } else {
                    loadIntegration(context, ad, integrations, startAt + 1)
                }
            }

            "aatkit_native" -> {
                // Uses only the Android placement id. Without one, the run block skips to the next
                // integration.
                integration.placementIds?.android?.let { placement ->
                    aatKitService.loadAd(
                        placementId = placement,
                        lifecycleOwner = owner,
                        preload = integration.loadIfNotCached ?: false,
                        onLoaded = {
                            loadedAd = it
                            placementId = placement
                            integrationType = integration.type
                            network = it.network?.name ?: ""
                            _state.value = AdState.NativeState
                            updateRefreshTime()
                            recordImpression(
                                ad = ad,
                                integration = integration,
                                remoteConfig = remoteConfigService,
                                analytics = analytics,
                                adjust = adjustService
                            )
                        },
                        onFailed = {
                            loadIntegration(context, ad, integrations, startAt + 1)
                        }
                    )
                } ?: run {
                    loadIntegration(context, ad, integrations, startAt + 1)
                }
            }

            "aatkit_banner" -> {
                Log.d("CONTENT_AD", "loading banner")
                // The banner is requested at the content ad's own width and height. On success it
                // is kept in banner, and the slot switches to ContainerState.
                integration.placementIds?.android?.let { placement ->
                    aatKitService.loadBanner(
                        placementId = placement,
                        preload = integration.loadIfNotCached ?: false,
                        width = ad.width,
                        height = ad.height,
                        onLoaded = {
                            banner = it
                            placementId = placement
                            integrationType = integration.type
                            network = getNetworkName(it)
                            _state.value = AdState.ContainerState
                            Log.d("CONTENT_AD", "Attaching banner")
                            updateRefreshTime()
                            recordImpression(
                                ad = ad,
                                integration = integration,
                                remoteConfig = remoteConfigService,
                                analytics = analytics,
                                adjust = adjustService
                            )
                        },
                        onFailed = {
                            Log.d("CONTENT_AD", "Banner error")
                            loadIntegration(context, ad, integrations, startAt + 1)
                        }
                    )
                } ?: run {
                    Log.d("CONTENT_AD", "No android banner placement id")
                    loadIntegration(context, ad, integrations, startAt + 1)
                }
            }

            else -> {
                loadIntegration(context, ad, integrations, startAt + 1)
            }
        }
    }

    /**
     * Reserves the slot by moving it to PlaceholderState, then defers the real load until canLoad
     * emits true. observeForever ties the observer to no lifecycle, so it stays registered until a
     * true value arrives.
     */
    fun requestLoad(
        contentAd: CyreZaContentAd,
        adKey: String,
        context: Context,
        canLoad: MutableLiveData<Boolean>
    ) {
        // Both gates must be open, the state at EmptyState and adLoadState at Empty. Otherwise the
        // call is only logged.
        if (_state.value != AdState.EmptyState || adLoadState != AdState2.Empty) {
            Log.d("CONTENT_AD", "CAN'T LOAD AD ${_state.value} | $adLoadState")
            return
        }
        this.contentAd = contentAd
        _state.value = AdState.PlaceholderState
        val queuedObserver = object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    // The observer removes itself on the first true value, so each requestLoad
                    // starts at most one waterfall.
                    canLoad.removeObserver(this)

                    // If the slot left PlaceholderState while waiting (for example, clearAd posted
                    // EmptyState), the queued load is dropped.
                    if (_state.value != AdState.PlaceholderState) {
                        return
                    }
                    if (adLoadState == AdState2.Empty) {
                        loadIntegration(
                            context = context,
                            ad = contentAd,
                            integrations = contentAd.adIntegrations ?: emptyList(),
                            startAt = 0
                        )
                    } else {
                        // If setAdStateNone ran while waiting, adLoadState is Failed. The slot is
                        // released back to EmptyState rather than loaded.
                        _state.value = AdState.EmptyState
                    }
                }
            }
        }
        canLoad.observeForever(queuedObserver)
    }

    /**
     * Shows an already cached native ad from AdLibraryService instead of the integration
     * waterfall. Each failure case returns the slot to EmptyState.
     */
    fun loadLegacyNative() {
        if (_state.value != AdState.EmptyState) {
            return
        }
        // postValue is used, so the change to ErrorState reaches observers later rather than at
        // once.
        _state.postValue(AdState.ErrorState)
        val p = AdLibraryService.nativePlacement ?: run {
            _state.postValue(AdState.EmptyState)
            return
        }
        if (!p.hasReadyAds()) {
            _state.postValue(AdState.EmptyState)
            return
        }
        // The acquired ad's result is observed with a non-null predicate. Only a non-null ad fills
        // the slot and counts an impression.
        p.acquireAd().result.observeUntilWith({ it != null }) {
            if (it != null) {
                loadedAd = it
                placementId = p.nativePlacement
                integrationType = "legacy_native"
                network = it.getNativeAdData().network.name
                _state.value = AdState.NativeState
                updateRefreshTime()
                analytics.logAdEvent(
                    eventType = "impression",
                    format = "native"
                )
                // The native revenue value is read from remote config under a fixed key and handed
                // to the revenue tracker.
                val nativeAd =
                    remoteConfigService.getDouble("adjust_cpm_ad_native_viewed")
                adjustService.trackRevenue("", nativeAd)
            }
        }
    }

    /**
     * Shared impression bookkeeping for the waterfall paths. The remote config key and the
     * analytics format both come from the ad's format or size.
     */
    private fun recordImpression(
        ad: CyreZaContentAd,
        integration: AdIntegration,
        remoteConfig: RemoteConfig,
        analytics: Analytics,
        adjust: AdjustRevenueTracker
    ) {
        placementId = integration.placementIds?.android ?: ""
        // A blank or null format falls back to the size. A 300 by 250 ad gives "300x250", so the
        // config key becomes "adjust_cpm_ad_300x250".
        val formatName = ad.format?.takeIf { it.isNotBlank() } ?: "${ad.width}x${ad.height}"
        val adjustCpm =
            remoteConfig.getDouble("adjust_cpm_ad_#FORMAT#".replace("#FORMAT#", formatName))
        adjust.trackRevenue("", adjustCpm)
        analytics.logAdEvent(
            eventType = "impression",
            format = formatName,
            adReference = integration.adTag?.adReference.takeIf { !it.isNullOrBlank() }
                ?: integration.type
        )
    }

    /**
     * Renders an ad-tag script in a new WebView inside a new frame. The frame is published to
     * container only after the page finishes without an HTTP error; otherwise onFailed moves the
     * waterfall on.
     */
    private fun loadHtmlAd(
        context: Context,
        script: String,
        ad: CyreZaContentAd,
        integration: AdIntegration,
        onFailed: () -> Unit
    ) {
        val frame = FrameLayout(context)
        val web = WebView(context)
        frame.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        web.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        frame.addView(web)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webChromeClient = WebChromeClient()
        // AllowThirdPartyCookies
        CookieManager.getInstance().setAcceptThirdPartyCookies(web, true)
        web.isVerticalScrollBarEnabled = false
        web.isHorizontalScrollBarEnabled = false

        // Fills placeholders in the script with the theme, the consent TC string, the Android
        // placement id and the default locale's country and language. #PLACEMENT_ID# stays as it
        // is when there is no Android placement.
        var adTagHtml = script.replace("#DARKMODE#", theme)

        adTagHtml = adTagHtml.replace(
            "#TCSTRING#",
            consentManager.getTcString()
        )

        integration.placementIds?.android?.let {
            adTagHtml = adTagHtml.replace("#PLACEMENT_ID#", it)
        }

        val country = Locale.getDefault().country
        adTagHtml = adTagHtml.replace("#COUNTRY#", country)

        val language = Locale.getDefault().language
        adTagHtml = adTagHtml.replace("#LANGUAGE#", language)
        web.loadDataWithBaseURL(
            /* baseUrl = */ "about:blank",
            /* data = */ adTagHtml,
            /* mimeType = */ "text/html",
            /* encoding = */ "UTF-8",
            /* historyUrl = */ null
        )
        // Shared between the callbacks. Any HTTP error reported during the load, including errors
        // on sub-resources, marks the whole tag as failed.
        var failed = false
        web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Every navigation is handed to an external activity, and true is returned so the
                // WebView stays on the ad page. If no app can open the URL, the click is only
                // logged.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    request.url
                )
                try {
                    view.context.startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                    Log.d("CONTENT_AD", "No app for ${request.url}")
                }
                return true
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                failed = true
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // On failure the WebView is detached and destroyed before the next integration is
                // tried, so a failed tag never becomes the container.
                if (failed) {
                    frame.removeView(view)
                    view.destroy()
                    onFailed()
                    return
                }
                super.onPageFinished(view, url)
                container = frame
                // Qualified with the outer class because a local variable of the same name,
                // holding the substituted HTML, shadows the field.
                this@ContentAdManager.adTagHtml = adTagHtml
                placementId = integration.placementIds?.android ?: ""
                integrationType = integration.type
                network = "EMPTY"
                _state.value = AdState.OverlayState
                updateRefreshTime()
                recordImpression(
                    ad = ad,
                    integration = integration,
                    remoteConfig = remoteConfigService,
                    analytics = analytics,
                    adjust = adjustService
                )
            }
        }
    }

    /**
     * Builds an odds widget in a WebView. The page reports its height back through the MyApp
     * bridge, and resize then decides between showing the widget and showing no ad.
     */
    @SuppressLint("JavascriptInterface")
    fun loadOdds(odds: Odds, context: Context, colors: Colors) {
        if (_state.value != AdState.EmptyState) {
            return
        }
        _state.postValue(AdState.ErrorState)
        val frame = FrameLayout(context)
        val web = WebView(context)
        frame.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        web.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        frame.addView(web)
        CookieManager.getInstance().setAcceptCookie(true)
        web.setBackgroundColor(Color.TRANSPARENT)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webChromeClient = WebChromeClient()
        // AllowThirdPartyCookies
        CookieManager.getInstance().setAcceptThirdPartyCookies(web, true)
        web.isVerticalScrollBarEnabled = false
        web.isHorizontalScrollBarEnabled = false

        // Exposes this manager to page scripts as MyApp. Only resize carries @JavascriptInterface,
        // so it is the only method scripts can call.
        web.addJavascriptInterface(this, "MyApp")


        // odds.adTag must be non-null, or this throws. Theme colours are passed in as hex strings
        // for the page background and card background.
        val script = odds.adTag!!
            .replace("#DARKMODE#", theme)
            .replace("#AD_KEY#", odds.adKey ?: "")
            .replace("#TCSTRING#", consentManager.getTcString())
            .replace("#BACKGROUND-COLOR#", colors.background.toHexString())
            .replace("#BACKGROUND-COLOR-CARD#", colors.surface.toHexString())

        // When offline nothing is loaded. resize("") fails the numeric check, so the slot goes to
        // MessageState.
        if (AppSettings.isOffline(context)) {
            resize("")
        } else {
            web.loadDataWithBaseURL(
                /* baseUrl = */ "about:blank",
                /* data = */ script,
                /* mimeType = */ "text/html",
                /* encoding = */ "UTF-8",
                /* historyUrl = */ null
            )
        }
        web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // In the odds widget each navigation also counts as a click before it is opened
                // externally.
                adjustService.trackToken("")
                analytics.logAdEvent(
                    eventType = "click",
                    format = "odd"
                )
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    request.url
                )
                try {
                    view.context.startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                    Log.d("CONTENT_AD", "No app for ${request.url}")
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                Log.d("ODDS", "onPageFinished . . .")
                // The container is published on page finish, but the slot state only changes once
                // resize receives the height.
                container = frame
                adTagHtml = script

                placementId = "odds"
                integrationType = "odds"
                network = "EMPTY"

                // Reports the height announced by the odds script back through MyApp.resize
                web.loadUrl(
                    wrapOnLoadScript(
                        "MyApp.resize(window.oddsServeHeight);"
                    )
                )
                super.onPageFinished(view, url)
            }
        }
    }

    /**
     * Destroys the banner and the WebView held in the container. It then posts EmptyState and sets
     * adLoadState back to Loading, so setAdStateReady is needed before the next requestLoad.
     */
    fun clearAd() {
        banner?.destroy()
        (container?.getChildAt(0) as? WebView)?.let {
            container?.removeView(it)
            it.destroy()
        }
        container = null
        _state.postValue(AdState.EmptyState)
        adLoadState = AdState2.Loading
        Log.d("CONTENT_AD", "clearing content ad(${adKey})")
    }

    /**
     * Maps the state to readable text for the debug report. Placeholder and any other state fall
     * through to " - ".
     */
    private fun stateLabel() = when (_state.value) {
        AdState.EmptyState -> "Initial"
        AdState.NativeState -> "Native ad is loaded"
        AdState.ErrorState -> "Loading ..."
        AdState.ContainerState -> "Banner is loaded"
        AdState.MessageState -> "No ad"
        AdState.OverlayState -> "Ad tag is loaded"
        else -> " - "
    }

    /**
     * Builds an HTML or plain-text report of the device, screen and slot state. It returns an
     * empty string until requestLoad has stored a content ad.
     */
    fun buildDebugInfo(html: Boolean): String {
        val ad = contentAd ?: return ""
        val datePattern = "yyyy-MM-dd'T'HH:mm:ss"
        val dateFormat = SimpleDateFormat(datePattern, Locale.getDefault())
        val realDate = Date()
        val currentDate = dateFormat.format(realDate)
        val deviceName = Build.BRAND + " " + Build.MODEL
        val os = Build.VERSION.RELEASE + " (sdk " + Build.VERSION.SDK_INT + ")"
        val adSize = "${ad.width} x ${ad.height}"
        var adId = banner?.let(::getAdId2) ?: ""
        val info =
            ("<b>Date & time:</b> $currentDate" +
                    "<br/><b>Device name:</b> " + deviceName +
                    "<br/><b>OS version:</b> " + os +
                    "<br/><b>Current screen:</b> " + analytics.getCurrentScreenName() +
                    "<br/><b>Content Ad size:</b> $adSize" +
                    "<br/><b>Content Ad state:</b> " + stateLabel() +
                    "<br/><b>Placement ID:</b> " + placementId +
                    "<br/><b>Ad Integration type:</b> " + integrationType +
                    "<br/><b>AATKit network:</b> " + network +
                    "<br/>" +

                    (if (_state.value == AdState.ContainerState) {
                        // In HTML mode only, an id longer than 12 characters is shortened. A
                        // 20-character id becomes "..." plus its last 10 characters.
                        if (adId.length > 12 && html) {
                            val last10 = adId.substring(adId.length - 10, adId.length)
                            adId = "...$last10"
                        }
                        "<b>AATKit network key id:</b> " + adId + "<br/>"
                    } else {
                        ""
                    }) +
                    (if (adTagHtml.isNotBlank()) {
                        "<b>Ad tag:</b> $adTagHtml<br/>"
                    } else {
                        ""
                    })
                    )
        // Plain-text mode turns line breaks into newlines and strips the bold tags. Any markup
        // inside the ad tag HTML itself is left as it is.
        return if (html) {
            info
        } else {
            info
                .replace("<br/>", "\n")
                .replace("<b>", "")
                .replace("</b>", "")
        }
    }


    @JavascriptInterface
    fun resize(heightString: String) {
        Log.d("ODDS_", "resize($heightString)")
        Handler(Looper.getMainLooper()).post {
            // The value must parse as a float and be positive. "250.7" becomes a height of 250,
            // while "0", "" or "abc" lead to MessageState.
            if (heightString.isNumeric() && heightString.toFloat() > 0) {
                defaultHeight = heightString.toFloat().toInt()
                _state.value = AdState.OverlayState
                updateRefreshTime()
                adjustService.trackToken("")
                analytics.logAdEvent(
                    eventType = "impression",
                    format = "odd"
                )
                // Enables timed refresh for odds. shouldRefresh then allows a reload 30 seconds
                // after this impression.
                refreshSeconds = 30
            } else {
                _state.value = AdState.MessageState
            }

        }
    }

    /**
     * For AdStateLoading, ads with reloadOnAutoRefresh use minKeepAliveSeconds; 60 seconds allows
     * a refresh once more than 60000 ms have passed since the last load. Other ads use
     * refreshSeconds, and 0 disables the refresh. For AdStateShown the result is true whenever
     * manual reload is enabled or a refresh interval is set.
     */
    fun shouldRefresh(refreshType: AdState3): Boolean {
        if (refreshType == AdState3.AdStateLoading) {
            if (contentAd?.reloadOnAutoRefresh == true) {
                // A missing keep-alive value means no refresh.
                val seconds = contentAd?.minKeepAliveSeconds?.toInt() ?: return false
                return (seconds * 1000L) < (System.currentTimeMillis() - lastRefreshTime)
            } else {
                if (refreshSeconds == 0) {
                    return false
                }
                return (refreshSeconds * 1000L) < (System.currentTimeMillis() - lastRefreshTime)
            }
        } else if (refreshType == AdState3.AdStateShown) {
            if (contentAd?.reloadOnManualRefresh == true || refreshSeconds != 0) {
                return true
            }
        } else if (refreshType == AdState3.AdStateEmpty) {
            return false
        }
        return false
    }

    private fun updateRefreshTime() {
        lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * Accepts anything toFloat parses, such as "1e3". Any parse exception counts as non-numeric.
     */
    private fun String.isNumeric(): Boolean = try {
        this.toFloat()
        true
    } catch (_: Exception) {
        false
    }

    /**
     * Closes the requestLoad gate, so a load still queued in requestLoad resets the slot to
     * EmptyState instead of loading.
     */
    fun setAdStateNone() {
        adLoadState = AdState2.Failed
    }

    fun setAdStateReady() {
        adLoadState = AdState2.Empty
    }

    /** The list pauses the ad's web page while its slot is off screen, on another page or the screen is paused. */
    fun pause() {
        (container?.getChildAt(0) as? WebView)?.onPause()
    }

    /**
     * Like pause, this only affects a WebView held as the container's first child. Banners and
     * native ads are unaffected.
     */
    fun resume() {
        (container?.getChildAt(0) as? WebView)?.onResume()
    }

    companion object {
        // Runs the given script once the odds script fires its load event.
        private fun wrapOnLoadScript(script: String): String {
            // A javascript: URL passed to loadUrl runs in the current page. It registers a
            // bubbling-phase listener for the oddsServeLoad event that runs the given script.
            return "javascript:(function(){window.addEventListener(\"oddsServeLoad\", function(e) {" +
                    script + "    }, false);})()"
        }
    }
}
