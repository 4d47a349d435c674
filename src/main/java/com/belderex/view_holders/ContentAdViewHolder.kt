/*
 * Shows one content-ad slot in a recycled list row and fills it by trying a list of ad
 * integrations in order. bind sets the slot's size, margins and placeholder style, but only when
 * the row moves to a different ad index. attachedToWindow shows the placeholder and waits for the
 * service's blocking flag to report false. It then tries the scroll cache first and otherwise
 * walks the integration list through loadAds. Each integration either hands back a view, which
 * showAd puts in the container and which is stored in adCache under the slot index, or fails and
 * passes control to the next entry. The state field and the slot indexes captured in callbacks
 * keep one slot from loading twice and drop results that arrive after the row was rebound.
 */
package com.belderex.view_holders

import android.content.ActivityNotFoundException
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer

import com.belderex.AppModule
import com.belderex.R
import com.belderex.adlibrary.NativeAd
import com.belderex.adlibrary.CyreZaAdTag
import com.belderex.adlibrary.CyreZaBanner
import com.belderex.core.LifecycleViewHolder
import com.belderex.core.util.CyreZaContentAdCache
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.ContentAdDebugger
import com.belderex.core.util.ui.appear
import com.belderex.core.util.ui.detachFromParent
import com.belderex.core.util.ui.disappear
import com.belderex.core.util.ui.fadeIn
import com.belderex.core.util.ui.fadeOut
import com.belderex.core.util.ui.getBitmap
import com.belderex.models.AdIntegration
import com.belderex.models.CyreZaContentAd
import com.facebook.shimmer.ShimmerFrameLayout
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.BannerPlacementLayout

import java.util.Locale
import java.util.UUID

class ContentAdViewHolder(view: View, val adCache: CyreZaContentAdCache) : LifecycleViewHolder(view) {

    /**
     * Load states held in state and handed to ContentAdDebugger for display.
     */
    companion object {
        const val INITIAL = 0
        const val LOADING_AD = 1
        const val DONE_LOADING_AD = 2
        const val NO_AD = 3
        const val DETACHED = 4
    }

    /**
     * bind, attachedToWindow and detachedFromWindow reset this to INITIAL. The observer sets
     * LOADING_AD just before loadAds runs, showAd sets DONE_LOADING_AD, and an exhausted
     * integration list sets NO_AD.
     */
    private var state = INITIAL

    /**
     * Counts ACTION_UP events that reach frame; the tenth one opens the debugger and the counter
     * goes back to 0.
     */
    var debugClickCounter = 0

    private val frame: ConstraintLayout = itemView.findViewById(R.id.content_ad_frame)
    private val card: CardView = itemView.findViewById(R.id.content_ad_card_view)
    private val adContainer: FrameLayout = itemView.findViewById(R.id.content_ad_container)
    private val shimmer: ShimmerFrameLayout = itemView.findViewById(R.id.content_ad_placeholder)
    private val adEmpty: TextView = itemView.findViewById(R.id.content_ad_empty)
    private val adShimmerImageCompact: View = itemView.findViewById(R.id.content_ad_image_compact)
    private val adShimmerImageMini: View = itemView.findViewById(R.id.content_ad_image_mini)

    /**
     * showAd sets this when the shown view is a BannerPlacementLayout, detach clears it, and it is
     * only passed on to the debugger.
     */
    var currentBannerPlacementLayout: BannerPlacementLayout? = null

    /**
     * Chosen by bind from the ad height and used by startLoadingView as its default arguments.
     */
    var withShimmer = false
    var useMini = false

    /**
     * Raw ad dimensions copied in bind; they are passed unchanged to createMRTPlacement and
     * compared against 100 to pick native layouts.
     */
    private var width: Int = 0
    private var height: Int = 0

    private var contentAd: CyreZaContentAd? = null

    /**
     * Slot index and key into adCache; it starts at -1 so the first bind with any other adIndex
     * runs setup. Async callbacks compare a captured copy against it to detect a rebound row.
     */
    var index = -1

    /**
     * A value of -1 leaves the matching placeholder untouched in ad tag HTML.
     */
    var competitionId = -1
    var matchId = -1

    /**
     * Diagnostic strings shown by the debugger: logAnalytics fills the first two, the native path
     * sets the network name, and the ad tag path or the cache sets adTag.
     */
    var adIntegrationType = ""
    var placementId = ""
    var aatKitNetworkName = ""
    var adTag = ""

    /**
     * Setup runs only when adIndex differs from the stored index, so binding the same slot again
     * keeps its layout and any shown ad.
     */
    fun bind(ad: CyreZaContentAd, adIndex: Int, competitionId: Int, matchId: Int) {
        Log.d("AATKitService", "bind()")

        if (index != adIndex) {
            state =
                INITIAL
            Log.d("AATKitService", "binding . . .")
            index = adIndex
            this.competitionId = competitionId
            this.matchId = matchId
            contentAd = ad
            width = ad.width
            height = ad.height

            // The debug icon is switched on only when the preference flag is set; tapping it opens
            // the same debugger as the ten-tap gesture.
            if (AppModule.sharedPreferences.preferences.getBoolean("DEBUG_KEY_CONTENT_AD_DEBUG", false)) {
                itemView.findViewById<ImageView>(R.id.debug_ad).apply {
                    this.appear()
                    setOnClickListener {
                        debugContentAd()
                    }
                }
            }

            // Example: after nine releases on the frame the counter is 9; the next ACTION_UP makes
            // it 10, debugContentAd runs and the counter drops to 0. Returning true marks every
            // event as consumed.
            frame.setOnTouchListener { _, event ->

                when (event.action) {

                    MotionEvent.ACTION_DOWN -> Log.d("DEBUG_CONTENT", "ACTION_DOWN")
                    MotionEvent.ACTION_UP -> {
                        Log.d("DEBUG_CONTENT", "ACTION_UP")
                        debugClickCounter++
                        if (debugClickCounter >= 10) {
                            debugContentAd()
                            debugClickCounter = 0
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> Log.d("DEBUG_CONTENT", "ACTION_CANCEL")

                }

                true
            }

            val layoutParams = card.layoutParams

            // Width -1 means full width with a fixed height, e.g. height 250 becomes dpToPx(250)
            // pixels.
            if (ad.width == -1) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height =
                    Utils.dpToPx(ad.height.toFloat(), itemView.resources).toInt()
            } else if (ad.width >= 560) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = 0
                // Cloning frame keeps its existing constraints so that only the card's ratio
                // changes when applied.
                ConstraintSet().apply {
                    clone(frame)
                    setDimensionRatio(card.id, "${ad.width}:${ad.height}")
                    applyTo(frame)
                }
            } else {
                // Narrower formats get fixed dp width and height.
                layoutParams.width =
                    Utils.dpToPx(ad.width.toFloat(), itemView.resources).toInt()
                layoutParams.height =
                    Utils.dpToPx(ad.height.toFloat(), itemView.resources).toInt()
            }

            // Margins are set only when the card's params are ConstraintLayout params; other param
            // types keep their margins.
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.topMargin =
                    Utils.dpToPx(ad.marginTop.toFloat(), itemView.resources).toInt()
                layoutParams.bottomMargin =
                    Utils.dpToPx(ad.marginBottom.toFloat(), itemView.resources).toInt()
            }

            // Height 100 picks the mini shimmer and 250 the compact one. Any other height uses the
            // empty text view as the placeholder and leaves useMini as it was.
            when (ad.height) {
                100 -> {
                    withShimmer = true
                    useMini = true
                }
                250 -> {
                    withShimmer = true
                    useMini = false
                }
                else -> {
                    withShimmer = false
                }
            }

            // The placeholder stays hidden until attachedToWindow starts the loading view.
            shimmer.disappear()
        }
    }

    /**
     * Arguments default to the fields and are written back, so a call with explicit values changes
     * later defaults too.
     */
    private fun startLoadingView(
        withShimmer: Boolean = this.withShimmer, useMini: Boolean = this.useMini) {

        this.withShimmer = withShimmer
        this.useMini = useMini

        adContainer.removeAllViews()
        adContainer.disappear()

        // With shimmer, exactly one of the two placeholder images is shown and the empty label is
        // hidden; without it, the empty label itself acts as the placeholder.
        if (withShimmer) {
            shimmer.startShimmer()
            shimmer.appear()

            if (useMini) {
                adShimmerImageCompact.disappear()
                adShimmerImageMini.appear()
                adEmpty.disappear()
            } else {
                adShimmerImageCompact.appear()
                adShimmerImageMini.disappear()
                adEmpty.disappear()
            }
        } else {
            shimmer.disappear()
            adEmpty.appear()
        }
    }

    /**
     * State becomes DONE_LOADING_AD before the view is attached, so the attach observer will not
     * start a second load for this slot.
     */
    private fun showAd(ad: ViewGroup, fade: Boolean = true) {
        state =
            DONE_LOADING_AD

        adContainer.removeAllViews()
        // A cached view may still sit in the container it was first shown in, and addView throws
        // if the child already has a parent.
        ad.detachFromParent()
        adContainer.addView(ad)
        adContainer.appear()

        // When fading, the container fades in from alpha 0 while the placeholders fade out. Their
        // alpha is restored to 1 after hiding so the next appear call shows them. Cache hits pass
        // false and switch instantly.
        if (fade) {
            adContainer.alpha = 0f
            adContainer.fadeIn(300)
            shimmer.fadeOut(300) {
                shimmer.disappear()
                shimmer.alpha = 1f
            }
            adEmpty.fadeOut(300) {
                adEmpty.disappear()
                adEmpty.alpha = 1f
            }
        } else {
            shimmer.disappear()
            adEmpty.disappear()
        }

        // Only banners are tracked; native and ad tag views leave the previous value.
        if (ad is BannerPlacementLayout) {
            currentBannerPlacementLayout = ad
        }
    }

    override fun attachedToWindow() {
        super.attachedToWindow()
        Log.d("AATKitService", "attachedToWindow()")

        // Placeholder first, then state reset, so each attach starts a fresh load attempt.
        startLoadingView()

        state =
            INITIAL

        // This holder is passed as the lifecycle owner, so the observer is tied to the holder's
        // lifecycle. A true or null value leaves the slot waiting.
        AppModule.aatKitService.blockContentAdLoading.observe(this, Observer<Boolean> { shouldBlock ->

            if (shouldBlock == false) {
                // A cache hit goes through showAd and sets DONE_LOADING_AD, so the second check
                // skips the network load. A later false value while LOADING_AD does nothing.
                if (state ==
                    INITIAL) loadFromScrollCache()
                if (state ==
                    INITIAL
                ) {
                    state =
                        LOADING_AD
                    Log.d("AATKitService", "loadAds(0)")
                    // With no contentAd the list is empty, and loadAds goes straight to the no-ad
                    // view.
                    loadAds(contentAd?.adIntegrations ?: emptyList())
                }
            }
        })
    }

    override fun detachedFromWindow() {
        super.detachedFromWindow()
        Log.d("AATKitService", "detachedToWindow()")

        // The container is cleared but the cached views stay in adCache, so the next attach can
        // show them again through loadFromScrollCache.
        currentBannerPlacementLayout = null

        state =
            INITIAL
        adContainer.removeAllViews()
        shimmer.stopShimmer()
        shimmer.disappear()
    }

    /**
     * The cache entry is looked up by slot index and its view by the entry's id. If either is
     * missing, state stays INITIAL and the caller goes on to loadAds.
     */
    private fun loadFromScrollCache() {
        Log.d("AATKitService", "loadFromScrollCache()")

        adContainer.disappear()

        val item = adCache.get(index)

        if (item is CyreZaBanner) {
            val layout = adCache.getView(item.id)
            if (layout != null) {
                Log.d("AATKitService", "banner from cache")
                showAd(layout, false)
            }
        } else if (item is NativeAd) {
            val nativeAdView = adCache.getView(item.id)
            if (nativeAdView != null) {
                Log.d("AATKitService", "native from cache")
                showAd(nativeAdView, false)
            }
        } else if (item is CyreZaAdTag) {
            val webView = adCache.getView(item.id)
            if (webView != null) {
                Log.d("AATKitService", "ad tag from cache")
                showAd(webView, false)
                // Restores the ad tag HTML for the debugger, because this path skips the load that
                // normally sets it.
                adTag = item.html
            }
        }
    }

    /**
     * The parameter index is the position in adIntegrations, while this.index is the slot; they
     * must not be swapped. Example: for [banner without an Android placement id, ad_tag], the
     * banner case falls through to the call at the end and ad_tag is tried with index 1.
     */
    private fun loadAds(adIntegrations: List<AdIntegration>, index: Int = 0) {
        // Past the last integration: the placeholder stops, the empty view appears and state
        // becomes NO_AD.
        if (index >= adIntegrations.size) {
            // no ad
            shimmer.stopShimmer()
            shimmer.disappear()
            adContainer.disappear()
            adEmpty.appear()
            state =
                NO_AD
            return
        }

        adContainer.disappear()

        val adIntegration = adIntegrations[index]

        // An unknown type matches no branch and falls through to the next integration.
        when (adIntegration.type) {
            "aatkit_banner" -> {

                // A missing placementIds or Android id skips the return below, so the next
                // integration is tried at once.
                adIntegration.placementIds?.let {

                    it.android?.let { placementId ->
                        val slotIndex = this.index
                        AppModule.aatKitService.createMRTPlacement(
                            placementId,
                            adIntegration.loadIfNotCached ?: false,
                            width,
                            height,
                            { asyncBannerLayout ->
                                if (slotIndex != this.index) return@createMRTPlacement
                                Log.d("HELLO_BUTT", "attaching layout . . .")

                                showAd(asyncBannerLayout)
                                logAnalytics(contentAd!!, adIntegration)

                                // A fresh id links the cache entry to the view stored by setView;
                                // loadFromScrollCache uses the same id to find the view again.
                                val id = UUID.randomUUID()
                                adCache.put(
                                    this.index,
                                    CyreZaBanner(
                                        id,
                                        contentAd?.reloadOnManualRefresh ?: false,
                                        contentAd?.reloadOnAutoRefresh ?: false,
                                        contentAd?.minKeepAliveSeconds ?: 0
                                    )
                                )
                                adCache.setView(id, asyncBannerLayout)
                                Log.d("HELLO_BUTT", "attached layout")
                            },
                            {
                                // A failed placement moves on to the next integration.
                                loadAds(adIntegrations, index + 1)
                            }
                        )

                        // Returning here means the next integration is tried only from the failure
                        // callback.
                        return
                    }
                }
            }

            "aatkit_native" -> {
                adIntegration.placementIds?.let {

                    it.android?.let { placementId ->
                        val slotIndex = this.index
                        AppModule.aatKitService.createNativePlacement(
                            placementId,
                            this,
                            adIntegration.loadIfNotCached ?: false,
                            { asyncNativeAd ->
                                if (slotIndex != this.index) return@createNativePlacement
                                Log.d("AATKitService", "attaching native ad . . .")

                                // The native ad gets the slot's refresh and keep-alive settings
                                // before restartTimer is called.
                                asyncNativeAd.reloadOnAutoRefresh = contentAd?.reloadOnAutoRefresh ?: false
                                asyncNativeAd.reloadOnManualRefresh = contentAd?.reloadOnManualRefresh ?: false
                                asyncNativeAd.minKeepAlive = contentAd?.minKeepAliveSeconds ?: 0
                                asyncNativeAd.restartTimer()

                                // Heights above 100 use the compact layouts, e.g. 250 is compact
                                // and 100 is mini.
                                val isCompact = (height >
                                        100)
                                // The layout and the view binder below are chosen by the same
                                // network cases, so each binder gets the layout of its own
                                // network.
                                val viewToInflate = when (asyncNativeAd.network) {
                                    AdNetwork.ADMOB, AdNetwork.DFP -> {
                                        if (isCompact) {
                                            R.layout.native_ad_google_compact
                                        } else {
                                            R.layout.native_ad_google_mini
                                        }
                                    }
                                    AdNetwork.FACEBOOK -> {
                                        if (isCompact) {
                                            R.layout.native_ad_facebook_compact
                                        } else {
                                            R.layout.native_ad_facebook_mini
                                        }
                                    }
                                    AdNetwork.BLUESTACK -> {
                                        if (isCompact) {
                                            R.layout.native_ad_bluestack_compact
                                        } else {
                                            R.layout.native_ad_bluestack_mini
                                        }
                                    }
                                    else -> {
                                        if (isCompact) {
                                            R.layout.native_ad_normal_compact
                                        } else {
                                            R.layout.native_ad_normal_mini
                                        }
                                    }
                                }

                                aatKitNetworkName = asyncNativeAd.network.name

                                adContainer.removeAllViews()

                                // The container is passed only for layout params; attachToRoot is
                                // false because showAd adds the view itself.
                                val frameLayout = LayoutInflater.from(itemView.context)
                                    .inflate(viewToInflate, adContainer, false)
                                showAd(frameLayout as ViewGroup, false)

                                logAnalytics(contentAd!!, adIntegration)

                                val adView = when (asyncNativeAd.network) {
                                    AdNetwork.ADMOB, AdNetwork.DFP -> NativeAdGoogleView(frameLayout, isCompact)
                                    AdNetwork.FACEBOOK -> NativeAdFacebookView(frameLayout, isCompact)
                                    AdNetwork.BLUESTACK -> NativeAdBluestackView(frameLayout, isCompact)
                                    else -> NativeAdNormalView(frameLayout, isCompact)
                                }

                                adView.bind(asyncNativeAd)

                                Log.d("AATKitService", "Adding ad to scroll cache")
                                // The cache entry is keyed by slot and the view by the native ad's
                                // own id, matching the lookup in loadFromScrollCache.
                                adCache.put(
                                    this.index,
                                    asyncNativeAd
                                )
                                adCache.setView(
                                    asyncNativeAd.id,
                                    frameLayout
                                )

                                adView.attach(asyncNativeAd)
                            },
                            {
                                loadAds(adIntegrations, index + 1)
                            }
                        )

                        return
                    }
                }
            }

            "ad_tag" -> {
                Log.d("AATKitService", "ad_tag")
                val slotIndex = this.index
                // With no script there is nothing to render, so the next integration is tried.
                if (adIntegration.adTag?.script == null) {
                    loadAds(adIntegrations, index + 1)
                    return
                }
                // The WebView sits in its own FrameLayout, and that wrapper is what gets shown and
                // cached.
                val parentLayout = FrameLayout(itemView.context)
                val webView = WebView(itemView.context)

                parentLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                webView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                parentLayout.addView(webView)

                // JavaScript and DOM storage are enabled for the snippet, and this WebView accepts
                // third-party cookies.
                webView.settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                }
                webView.webChromeClient = WebChromeClient()
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                webView.isVerticalScrollBarEnabled = false
                webView.isHorizontalScrollBarEnabled = false

                // Each replace swaps every occurrence of its placeholder. A placeholder whose
                // value is missing, such as a competition id of -1, stays in the HTML as literal
                // text.
                var html = ""
                adIntegration.adTag?.let { adTag ->

                    adTag.script?.let { htmlSnippet ->
                        html = htmlSnippet.replace("#DARKMODE#", itemView.context.resources.getString(R.string.is_dark_mode_on))
                        html = html.replace("#TCSTRING#", AppModule.consentManager.tcString)
                        adIntegration.placementIds?.let {
                            it.android?.let { placement ->
                                html = html.replace("#PLACEMENT_ID#", placement)
                            }
                        }
                        html = html.replace("#COUNTRY#", Locale.getDefault().country)
                        html = html.replace("#LANGUAGE#", Locale.getDefault().language)
                        if(competitionId != -1) {
                            html = html.replace("#COMPETITION_ID#", competitionId.toString())
                        }
                        if(matchId != -1) {
                            html = html.replace("#MATCH_ID#", matchId.toString())
                        }
                        // The HTML is loaded with about:blank as its base URL.
                        webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null)
                    }
                }

                // onReceivedHttpError can fire for any resource the page requests. The flag is
                // read only when the page finishes, and then the ad is dropped.
                var error = false

                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        // A stale or failed page is removed and destroyed; only the error case
                        // moves on to the next integration.
                        if (slotIndex != this@ContentAdViewHolder.index) {
                            parentLayout.removeView(view)
                            view.destroy()
                            return
                        }

                        if (error) {
                            parentLayout.removeView(view)
                            view.destroy()
                            loadAds(adIntegrations, index + 1)
                            return
                        }

                        super.onPageFinished(view, url)

                        // This is the only showAd call that fades the ad in while loading from the
                        // network.
                        showAd(parentLayout)
                        logAnalytics(contentAd!!, adIntegration)

                        adTag = html

                        val id = UUID.randomUUID()
                        adCache.put(
                            this@ContentAdViewHolder.index,
                            CyreZaAdTag(
                                id,
                                contentAd?.reloadOnManualRefresh ?: false,
                                contentAd?.reloadOnAutoRefresh ?: false,
                                contentAd?.minKeepAliveSeconds ?: 0,
                                html
                            )
                        )
                        adCache.setView(id, parentLayout)
                    }

                    override fun onReceivedHttpError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        errorResponse: WebResourceResponse?
                    ) {
                        error = true
                        super.onReceivedHttpError(view, request, errorResponse)
                    }

                    // Every navigation is handed to an external app through ACTION_VIEW, and
                    // returning true keeps the WebView on the ad. A missing handler is only
                    // logged.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        try {
                            view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                        } catch (e: ActivityNotFoundException) {
                            Log.w("AATKitService", "no app for ad link", e)
                        }
                        return true
                    }
                }

                // From here the chain continues only through the error path in onPageFinished.
                return
            }
        }

        // Reached when a case could not start a load.
        loadAds(adIntegrations, index + 1)
    }

    /**
     * Records the integration for the debugger and reports an impression. The size string is the
     * format, or "WxH" when the format is blank; e.g. 300x250 reads the remote config key
     * "adjust_cpm_ad_300x250" and sends that value with the tracked event.
     */
    internal fun logAnalytics(contentAd: CyreZaContentAd, adIntegration: AdIntegration) {
        adIntegrationType = adIntegration.type
        placementId = adIntegration.placementIds?.android ?: ""
        val sizeString = if (!contentAd.format.isNullOrBlank()) {
            contentAd.format!!
        } else {
            "${contentAd.width}x${contentAd.height}"
        }
        val targetCpmRemoteConfigKey = "adjust_cpm_ad_#FORMAT#".replace(
            "#FORMAT#",
            sizeString
        )
        val targetCpm = AppModule.firebase.getDouble(targetCpmRemoteConfigKey)
        AppModule.adjust.trackEvent(
            "",
            targetCpm
        )
        AppModule.firebase.analytics().logAdEvent(
            "impression",
            sizeString,
            adReference = if (!adIntegration.adReference.isNullOrBlank()) adIntegration.adReference!! else adIntegration.type
        )
    }

    /**
     * Opens a dialog with a bitmap of the card, the current state and the strings recorded by the
     * load paths.
     */
    private fun debugContentAd() {
        Log.d("DEBUG_CONTENT", "debugContentAd()")
        ContentAdDebugger(
            itemView.context,
            card.getBitmap(),
            contentAd?.width ?: 404,
            contentAd?.height ?: 404,
            state,
            adIntegrationType,
            placementId,
            aatKitNetworkName,
            adTag,
            currentBannerPlacementLayout
        ).show()
    }

}
