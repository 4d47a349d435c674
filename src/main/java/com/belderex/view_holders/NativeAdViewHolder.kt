/*
 * Shows a native ad inside a card as a RecyclerView row, sharing ads and inflated ad views with
 * other rows through AdCache. Ads are cached by the integer slot key and views by ad id. bind
 * either reuses a valid cached ad, reusing or inflating its view, or shows a shimmering
 * placeholder and schedules a delayed load. Attaching to the window schedules that load again when
 * the slot has nothing cached, and detaching cancels both the pending post and the in-flight
 * proxy. loadAd pops a proxy from the ad manager and observes its ad with this holder as lifecycle
 * owner, so the observer reads adKey set by bind.
 */
package com.belderex.view_holders

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer

import com.belderex.AppModule
import com.belderex.R
import com.belderex.adlibrary.AdLibraryService
import com.belderex.adlibrary.NativeAd
import com.belderex.adlibrary.NativeAdManager
import com.belderex.core.LifecycleViewHolder
import com.belderex.core.util.ui.animateElevation
import com.belderex.core.util.ui.fadeOut
import com.belderex.view_holders.news.AdCache
import com.facebook.shimmer.ShimmerFrameLayout
import com.taltator.addapptr.AdNetwork

internal class NativeAdViewHolder(
    view: View,
    private val cache: AdCache,
    private val delay: Long = 750
) :
    LifecycleViewHolder(view) {

    /**
     * Slot key from the last bind; while it is null, attachedToWindow finds no cached ad and
     * schedules a load.
     */
    private var adKey: Int? = null

    private val card = view.findViewById<CardView>(R.id.ad_card_view)
    private val adPlaceholder = view.findViewById<ShimmerFrameLayout>(R.id.ad_placeholder)
    private val adContainer = view.findViewById<FrameLayout>(R.id.ad_container)
    /**
     * Wrapper for the most recently inflated ad layout; attachAd and detach act on it.
     */
    private var adView: NativeAdView? = null

    private val handler = Handler()
    /**
     * Stops a reattach from posting a second delayed load while one is already pending.
     */
    private var postedAdLoading = false
    private var proxy: NativeAdManager.NativeAdProxy? = null

    private fun startAdLoading() {
        // loadAd runs only if nothing clears the post within delay ms (750 by default);
        // stopAdLoading removes it.
        handler.postDelayed({ loadAd() }, delay)
        postedAdLoading = true
    }

    private fun stopAdLoading() {
        // A null token removes every pending callback and message on this handler, here only the
        // delayed load.
        handler.removeCallbacksAndMessages(null)
        postedAdLoading = false
    }

    override fun attachedToWindow() {
        super.attachedToWindow()
        if (adKey?.let { cache[it] } != null) {
            return
        }
        if (!postedAdLoading) {
            startAdLoading()
        }
    }

    override fun detachedFromWindow() {
        super.detachedFromWindow()
        stopAdLoading()
        // Cancels the in-flight proxy and drops it, so the next load starts from a fresh pop.
        proxy?.cancel()
        proxy = null
    }

    private fun showPlaceholder() {
        // The container is emptied and hidden while the placeholder shimmers, and the card
        // flattens to elevation 0 and dims to alpha 0.56 over 300 ms; showAd reverses this to 2
        // and 1.
        adContainer.removeAllViews()
        adPlaceholder.visibility = View.VISIBLE
        adContainer.visibility = View.GONE
        adPlaceholder.startShimmer()

        card.animateElevation(
            elevation = 0f, duration = 300, startDelay = 0,
            interpolator = AccelerateDecelerateInterpolator()
        )

        card
            .animate()
            .alpha(0.56f)
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    private fun replaceAdView(adView: View) {
        // Reparents only when needed; a cached view still inside another container is removed from
        // it first, since a View can have only one parent.
        if (adView.parent != adContainer) {
            adContainer.removeAllViews()
            (adView.parent as? ViewGroup)?.removeAllViews()
            adContainer.addView(adView)
        }
    }

    private fun showAd() {
        adPlaceholder.fadeOut(400)
        adContainer.visibility = View.VISIBLE
        adPlaceholder.stopShimmer()

        card.animateElevation(
            elevation = 2f, duration = 300, startDelay = 0,
            interpolator = AccelerateDecelerateInterpolator()
        )

        card
            .animate()
            .alpha(1f)
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    fun bind(adKey: Int) {
        this.adKey = adKey
        stopAdLoading()
        // Invalid cached ads are dropped and reloaded
        val ad = cache[adKey]?.let {
            if (it.isValid()) {
                it
            } else {
                cache.remove(adKey)
                null
            }
        }
        if (ad != null) {
            // Without a cached view, inflation here also binds and attaches the ad, which records
            // impression analytics through attachAd.
            val adView = cache.getView(ad.id)
            if (adView != null) {
                replaceAdView(adView)
            } else {
                cache.setView(ad.id, inflateAdView(ad) as ViewGroup)
            }
            showAd()
        } else {
            showPlaceholder()
            // stopAdLoading at the top of bind already cleared earlier posts, so only this new
            // delayed load is pending.
            startAdLoading()
        }
    }

    private fun loadAd() {
        // With no manager or nothing to pop, nothing happens and the placeholder keeps shimmering.
        AdLibraryService.nativeAdManager?.pop()?.also {
            proxy = it
            // Each delivered ad is stored under the adKey current at delivery time, then inflated,
            // cached as a view by its id and revealed.
            it.nativeAd.observe(this, Observer { ad ->
                adKey!!.also { key -> cache.put(key, ad) }
                inflateAdView(ad).also {
                    cache.setView(ad.id, it as ViewGroup)
                }
                showAd()
            })
        }
    }

    private fun inflateAdView(nativeAd: NativeAd, attach: Boolean = true): View {
        // ADMOB and DFP share the Google layout, FACEBOOK has its own, and every other network
        // gets the normal layout; the second when must pick the matching wrapper.
        val layout = when (nativeAd.network) {
            AdNetwork.ADMOB,
            AdNetwork.DFP -> R.layout.native_ad_google
            AdNetwork.FACEBOOK -> R.layout.native_ad_facebook
            else -> R.layout.native_ad_normal
        }
        adContainer.removeAllViews()
        // Inflated without attaching, then added after clearing, so the container holds only this
        // view.
        val view = LayoutInflater.from(itemView.context).inflate(layout, adContainer, false)
        adContainer.addView(view)
        val adView = when (nativeAd.network) {
            AdNetwork.ADMOB,
            AdNetwork.DFP -> NativeAdGoogleView(view)
            AdNetwork.FACEBOOK -> NativeAdFacebookView(view)
            else -> NativeAdNormalView(view)
        }.also { adView ->
            adView.bind(nativeAd)
            this.adView = adView
        }
        // Every call in this class uses the default true.
        if (attach) {
            attachAd(nativeAd)
        }
        return view
    }

    private fun attachAd(nativeAd: NativeAd) {
        // Reads a number from AppModule.firebase under this key and tracks it, logs a native
        // impression, then attaches the ad to its wrapper.
        val recordedAdjustEventName = AppModule.firebase.getDouble("adjust_cpm_ad_native_viewed")
        AppModule.adjust.trackEvent("", recordedAdjustEventName)
        AppModule.firebase.analytics().logAdEvent("impression", "native")
        adView?.attach(nativeAd)
    }

    /**
     * Does nothing if no ad layout has been inflated yet.
     */
    fun detach() {
        adView?.detach()
    }
}
