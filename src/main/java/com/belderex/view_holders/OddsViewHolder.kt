/*
 * Shows an odds advert in a WebView inside a list row, with a shimmer placeholder until the page
 * reports its height. bind picks one of two templates (an ad tag or HTML with a unit), fills in
 * its placeholders and loads it. Once the page finishes, it injects script that calls resize
 * through the "MyApp" JavaScript interface. resize sets the loaded state to success or error,
 * sizes the container and fades the WebView in. The loaded state stops repeat binds, forceRefresh
 * clears it and reloads, and link taps are logged and opened outside the WebView.
 */
package com.belderex.view_holders

import android.animation.Animator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.R
import com.belderex.CyreZaAnalytics
import com.belderex.core.LifecycleViewHolder
import com.belderex.core.CyreZaAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.animateElevation
import com.belderex.core.util.ui.appear
import com.belderex.core.util.ui.disappear
import com.belderex.models.Odds
import com.facebook.shimmer.ShimmerFrameLayout

class OddsViewHolder(
    view: View,
) : LifecycleViewHolder(view),
    CyreZaAdapter.ForceRefreshListener {
    val webView = view.findViewById(R.id.odds_web_view) as WebView
    internal val webViewContainer = view.findViewById(R.id.odds_web_view_container) as CardView
    internal val shimmer = view.findViewById(R.id.shimmer) as ShimmerFrameLayout
    /**
     * Only one of these two shimmer layouts is shown at a time, matching the template that bind
     * chose.
     */
    private val newOddsLayout = view.findViewById<ConstraintLayout>(R.id.new_odds_shimmer)
    private val oldOddsLayout = view.findViewById<ConstraintLayout>(R.id.old_odds_shimmer)

    /**
     * Holds the fade-in that resize posts; bind and forceRefresh clear it so a fade-in queued by
     * an earlier load cannot show the WebView during a new one.
     */
    internal val handler = Handler()

    companion object {
        // Runs the script at once if the document is already complete, otherwise on load;
        // assigning window.onload replaces any handler the page set there.
        internal fun waitUntilWindowLoadedOld(javascript: String): String {
            return "javascript:(function(){if(document.readyState == 'complete'){$javascript}else{window.onload=function(){$javascript}}})()"
        }

        // Runs the script only when the page dispatches the custom "oddsServeLoad" event after
        // this listener is added; an event fired earlier is missed.
        internal fun waitUntilWindowLoaded(javascript: String): String {
            return "javascript:" +
                    "(function(){" +
                    "window.addEventListener(\"oddsServeLoad\", function(e) {$javascript" +
                    "    }, false);" +
                    "})()"
        }

        class HttpError : Error("http error")
        // Used by resize as the error payload of loaded when no usable height arrives.
        class EmptyOddsError : Error("empty odds")
    }

    /**
     * Null means nothing has loaded yet; LOADING and SUCCESS make bind return early, while null or
     * an error lets it load again.
     */
    val loaded = MutableLiveData<Resource<Any>?>().apply { value = null }

    fun bind(odds: Odds, forceChange: Boolean) {
        var isNewOdds = false
        // A recycled or rebound row keeps its current page unless the caller forces a change.
        if (!forceChange && (loaded.value?.state == Resource.Companion.State.LOADING || loaded.value?.state == Resource.Companion.State.SUCCESS)) return
        handler.removeCallbacksAndMessages(null)
        // Before loading, the row is reset to a dimmed (alpha 0.56), flat container with the
        // WebView hidden, and only resize undoes this.
        loaded.value = Resource.loading(null)
        shimmer.startShimmer()
        shimmer.appear()
        webViewContainer.animate()
            .alpha(0.56f)
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
        webViewContainer.animateElevation(
            elevation = 0f,
            duration = 300L,
            interpolator = AccelerateDecelerateInterpolator()
        )
        webView.visibility = View.INVISIBLE

        CookieManager.getInstance().setAcceptCookie(true)
        webView.setBackgroundColor(Color.TRANSPARENT)

        val webSettings = webView.settings
        // JavaScript must be on for the injected loader script and the MyApp.resize call to run.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webView.webChromeClient = WebChromeClient()
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false

        // Exposes resize() to the page's JavaScript
        webView.addJavascriptInterface(this@OddsViewHolder, "MyApp")

        val adTag = odds.adTag

        // The ad tag template wins when both kinds of data are present.
        if (!adTag.isNullOrBlank()) {
            newOddsLayout.appear()
            oldOddsLayout.disappear()
            isNewOdds = true
            val data = adTag.replace("#DARKMODE#", itemView.context.resources.getString(R.string.is_dark_mode_on))
                .replace("#AD_KEY#", odds.adKey ?: "")
                .replace("#TCSTRING#", AppModule.consentManager.tcString)
            // When offline nothing is loaded; resize gets a non-numeric argument, so loaded ends
            // as an EmptyOddsError.
            if (Utils.isOffline(webView.context)) {
                resize("")
            } else {
                webView.loadDataWithBaseURL(
                    "about:blank",
                    data,
                    "text/html",
                    "UTF-8",
                    null
                )
            }
        } else if (!odds.html.isNullOrBlank() && odds.unit != null) {
            // The HTML template gets a fixed 76dp height up front, for example 152px at density
            // 2.0, until resize sets the real one.
            val height = (76 * itemView.context.resources.displayMetrics.density).toInt()
            val frameParams  = webViewContainer.layoutParams as RecyclerView.LayoutParams
            frameParams.height = height
            webViewContainer.layoutParams = frameParams
            newOddsLayout.disappear()
            oldOddsLayout.appear()
            isNewOdds = false
            // The unit is written into the template as a whole number via toLong.
            val data = odds.html.replace("#UNIT#", odds.unit.toLong().toString())
                .replace("#DARKMODE#", itemView.context.resources.getString(R.string.is_dark_mode_on))

            webView.loadDataWithBaseURL(
                "about:blank",
                itemView.context.getString(
                    R.string.html_wrapper,
                    data
                ), "text/html", "UTF-8", null
            )
        } else {
            // Neither template is usable, so resize records the error state straight away.
            resize("")
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Log.d("ODDS", "onPageFinished . . .")
                if (isNewOdds) {
                    // The ad tag pages announce readiness with the oddsServeLoad event, while the
                    // HTML pages rely on readyState or onload.
                    webView.loadUrl(waitUntilWindowLoaded("MyApp.resize(window.oddsServeHeight);"))
                } else {
                    webView.loadUrl(waitUntilWindowLoadedOld("MyApp.resize(window.oddsServeHeight);"))
                }
                super.onPageFinished(view, url)
            }

            // Every navigation the page starts counts as an ad click: it is logged, handed to an
            // outside app, and returning true keeps the WebView on its page.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                AppModule.adjust.trackEvent("")
                AppModule.firebase.analytics().logAdEvent("click", "odd")
                try {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                } catch (e: ActivityNotFoundException) {
                    // With no app to open the link, the click is only logged.
                    Log.d("ODDS", "No app can open ${request.url}")
                }
                return true
            }
        }
    }

    /**
     * Clearing loaded lets the next bind run fully, and the reload fires onPageFinished again, so
     * resize runs once more.
     */
    override fun forceRefresh() {
        loaded.value = null
        webView.stopLoading()
        webView.animate().cancel()
        webView.visibility = View.INVISIBLE
        shimmer.appear()
        shimmer.startShimmer()
        webViewContainer.animate()
            .alpha(0.56f)
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
        webViewContainer.animateElevation(
            elevation = 0f,
            duration = 300L,
            interpolator = AccelerateDecelerateInterpolator()
        )
        handler.removeCallbacksAndMessages(null)
        webView.reload()
    }

    /**
     * The page calls this on a WebView binder thread, so the work is posted to the main looper
     * before it touches views or sets the LiveData value.
     */
    @JavascriptInterface
    fun resize(heightString: String) {
        Log.d("ODDS_", "resize($heightString)")
        Handler(Looper.getMainLooper()).post {
            // The height is taken as dp, for example "120" at density 3.0 gives 360px; zero,
            // negative or non-numeric input sets EmptyOddsError.
            if (heightString.isNumeric()) {
                val height = heightString.toFloat()
                if (height > 0) {
                    loaded.value = Resource.success(null)

                    // A remote config value is sent with the impression event, and both are logged
                    // each time a positive height arrives.
                    val cpm = AppModule.firebase.getDouble("adjust_cpm_ad_odd")
                    AppModule.adjust.trackEvent("", cpm)
                    AppModule.firebase.analytics().logAdEvent("impression", "odd")
                    val heightPx = (height * itemView.context.resources.displayMetrics.density).toInt()
                    val frameParams  = webViewContainer.layoutParams as RecyclerView.LayoutParams
                    frameParams.height = heightPx
                    webViewContainer.layoutParams = frameParams

                    // Posting through handler, even with no delay, lets bind and forceRefresh
                    // cancel the fade-in.
                    handler.postDelayed({
                        webView.visibility = View.VISIBLE
                        webView.alpha = 0f
                        webView.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .setStartDelay(50)
                            .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator?) {}
                                // The shimmer is hidden only when the fade-in ends; a cancelled
                                // animation leaves it running.
                                override fun onAnimationEnd(animation: Animator?) {
                                    shimmer.stopShimmer()
                                    shimmer.disappear()
                                }
                                override fun onAnimationCancel(animation: Animator?) {}
                                override fun onAnimationRepeat(animation: Animator?) {}
                            })
                            .start()
                        webViewContainer.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .setStartDelay(50)
                            .start()
                        webViewContainer.animateElevation(
                            elevation = 4f,
                            duration = 300L,
                            startDelay = 50L,
                            interpolator = AccelerateDecelerateInterpolator()
                        )
                    }, 0)
                } else {
                    loaded.value = Resource.error(EmptyOddsError(), null)
                }
            } else {
                loaded.value = Resource.error(EmptyOddsError(), null)
            }
        }
    }

    /**
     * A string counts as numeric if toFloat parses it, so "250.5" passes and "abc" fails.
     */
    internal fun String.isNumeric(): Boolean {
        return try {
            this.toFloat()
            true
        } catch (e: Exception) {
            false
        }
    }
}
