/*
 * Shows a Facebook Audience Network native ad in a prepared layout. bind() fills the title,
 * description, social context and call-to-action text. It moves the ad's branding logo into the
 * options container and fades the visible pieces in over 400 ms. attach() registers the
 * NativeAdLayout root, the optional main MediaView and the icon MediaView with the ad, then clears
 * click listeners on three text views. detach() has an empty body.
 */
package com.belderex.view_holders

import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belderex.R
import com.belderex.adlibrary.NativeAd
import com.belderex.core.util.ui.detachFromParent
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout

class NativeAdFacebookView(
    view: View,
    useMainImage: Boolean = true
) : NativeAdView(useMainImage) {

    private var facebookTitle: TextView = view.findViewById(R.id.facebook_ad_title)
    private var facebookSocialContext: TextView =
        view.findViewById(R.id.facebook_ad_social_context)
    private val facebookAdOptionsContainer: FrameLayout =
        view.findViewById(R.id.facebook_ad_options_container)
    private var facebookDescription: TextView = view.findViewById(R.id.facebook_ad_description)
    private var facebookIconView: MediaView = view.findViewById(R.id.facebook_ad_icon_view)
    private var facebookCtaButton = view.findViewById<TextView>(R.id.facebook_cta_button)
    private var facebookAd: NativeAdLayout = view.findViewById(R.id.native_ad_root)
    private var sponsored: TextView = view.findViewById(R.id.facebook_ad_text)
    /**
     * Nullable so layouts without a main image still work; the fade in bind and the media argument
     * in attach then skip it.
     */
    private var facebookMainImage: MediaView? = view.findViewById(R.id.facebook_ad_media_view)

    override fun bind(nativeAd: NativeAd) {
        facebookTitle.text = nativeAd.title
        facebookDescription.text = nativeAd.description
        facebookSocialContext.text = nativeAd.socialContext
        // Runs after layout so lineCount reflects the wrapped title: a title of 2 or more lines
        // caps the description at 1 line, a single-line title allows 2.
        facebookTitle.post {
            if (facebookTitle.lineCount > 1) {
                facebookDescription.maxLines = 1
            } else {
                facebookDescription.maxLines = 2
            }
        }
        // Clearing first keeps a rebound, recycled holder from stacking a second logo next to the
        // old one.
        facebookAdOptionsContainer.removeAllViews()
        nativeAd.brandingLogo?.let {
            // The logo view may still sit in another parent, and addView throws when a child
            // already has a parent, so it is detached before being added.
            it.detachFromParent()
            facebookAdOptionsContainer.addView(it)
        }
        facebookMainImage?.let {
            // Every bind starts the fade from alpha 0, so each rebind replays the 400 ms fade even
            // on views that were already visible.
            ObjectAnimator.ofFloat(it, "alpha", 0f, 1f).run {
                duration = 400
                start()
            }
        }
        ObjectAnimator.ofFloat(facebookIconView, "alpha", 0f, 1f).run {
            duration = 400
            start()
        }
        ObjectAnimator.ofFloat(facebookTitle, "alpha", 0f, 1f).run {
            duration = 400
            start()
        }
        ObjectAnimator.ofFloat(facebookSocialContext, "alpha", 0f, 1f).run {
            duration = 400
            start()
        }
        ObjectAnimator.ofFloat(facebookDescription, "alpha", 0f, 1f).run {
            duration = 400
            start()
        }
        ObjectAnimator.ofFloat(facebookCtaButton, "alpha", 0f, 1f).run {
            duration = 400
            start()
        }
        // A null cta hides the button with GONE so it takes no layout space; an empty string still
        // shows it.
        if (nativeAd.cta != null) {
            facebookCtaButton.visibility = View.VISIBLE
            facebookCtaButton.text = nativeAd.cta
        } else {
            facebookCtaButton.visibility = View.GONE
        }
    }

    override fun attach(nativeAd: NativeAd) {
        nativeAd.attach(
            advertisersContainer = facebookAd,
            mediaView = if (useMainImage) facebookMainImage else null,
            iconImageView = facebookIconView
        )
        // making sure depending clicks cannot be initiated
        sponsored.setOnClickListener(null)
        facebookDescription.setOnClickListener(null)
        facebookSocialContext.setOnClickListener(null)
    }

    override fun detach() {

    }
}
