/*
 * Binds a Google Mobile Ads native ad to a layout built around the SDK's NativeAdView. bind()
 * registers headline, body, call-to-action, media and icon views on that root and fades them in
 * over 400 ms. It then fills the text and sets line limits. attach() passes the root to
 * nativeAd.attach with no media or icon. It then sets the advertiser name and loads the icon image
 * from its URL. detach() has an empty body.
 */
package com.belderex.view_holders

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belderex.R
import com.belderex.adlibrary.NativeAd
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.appear
import com.google.android.gms.ads.nativead.MediaView

class NativeAdGoogleView(
    view: View,
    useMainImage: Boolean = true
) : NativeAdView(useMainImage) {

    private var googleTitle: TextView = view.findViewById(R.id.google_ad_title)
    private var googleDescription: TextView = view.findViewById(R.id.google_ad_description)
    private var googleCtaButton: TextView = view.findViewById(R.id.google_ad_button)
    private var unifiedNativeAd: com.google.android.gms.ads.nativead.NativeAdView =
        view.findViewById(eu.cyreza.cyreza_wm.R.id.native_ad_root)
    private var googleMediaView: MediaView? = view.findViewById(R.id.google_ad_media_view)
    private var googleIconView: ImageView? = view.findViewById(R.id.google_ad_icon_view)

    private var advertisersName: TextView? =
        view.findViewById(eu.cyreza.cyreza_wm.R.id.advertiser_name)

    override fun bind(nativeAd: NativeAd) {
        // register the asset views with the google native ad view
        unifiedNativeAd.headlineView = googleTitle
        unifiedNativeAd.bodyView = googleDescription
        unifiedNativeAd.callToActionView = googleCtaButton

        googleMediaView?.let {
            it.appear()
            unifiedNativeAd.mediaView = it
        }

        // Only assigned when the layout has an icon view; otherwise iconView on the root is left
        // untouched.
        googleIconView?.let {
            unifiedNativeAd.iconView = it
        }

        googleMediaView?.let {
            ObjectAnimator.ofFloat(it, "alpha", 0f, 1f).run {
                duration = 400
                start()
            }
        }
        ObjectAnimator.ofFloat(googleTitle, "alpha", 0f, 1f).run {
            duration = 400
            start()
        }
        ObjectAnimator.ofFloat(googleDescription, "alpha", 0f, 1f).run {
            duration = 400
            start()
        }
        ObjectAnimator.ofFloat(googleCtaButton, "alpha", 0f, 1f).run {
            duration = 400
            start()
        }

        googleTitle.text = nativeAd.title
        googleDescription.text = nativeAd.description

        // Deferred until layout so lineCount is real: a title of 2 or more lines leaves the
        // description 1 line, otherwise it gets 2.
        googleTitle.post {
            if (googleTitle.lineCount > 1) {
                googleDescription.maxLines = 1
            } else {
                googleDescription.maxLines = 2
            }
        }

        // A null cta hides the button with GONE; any non-null text, even empty, keeps it visible.
        if (nativeAd.cta != null) {
            googleCtaButton.visibility = View.VISIBLE
            googleCtaButton.text = nativeAd.cta
        } else {
            googleCtaButton.visibility = View.GONE
        }
    }

    override fun attach(nativeAd: NativeAd) {
        nativeAd.attach(
            advertisersContainer = unifiedNativeAd,
            mediaView = null,
            iconImageView = null
        )

        advertisersName?.let { it.text = nativeAd.advertiser }
        // A missing iconUrl is passed as an empty string, not null, so the loader is always called
        // when the icon view exists.
        googleIconView?.let { it.loadWithCaution(nativeAd.iconUrl ?: "") }
    }

    override fun detach() {

    }
}
