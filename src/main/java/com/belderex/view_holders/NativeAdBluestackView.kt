/*
 * Fills a Bluestack native ad layout from a NativeAd and hands its views to the ad. The
 * constructor looks up each child view once from the given root. bind() writes the title,
 * description and call-to-action text and sets the line limits. attach() then passes the root
 * container, the optional media frame, the icon and the clickable area to nativeAd.attach and
 * fills the advertiser name. detach() has an empty body.
 */
package com.belderex.view_holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belderex.R
import com.belderex.adlibrary.NativeAd
import com.mngads.views.MAdvertiseNativeContainer

class NativeAdBluestackView(view: View, useMainImage: Boolean = true) : NativeAdView(useMainImage) {

    private var title = view.findViewById<TextView>(R.id.bluestack_ad_title)
    private var description: TextView = view.findViewById(R.id.bluestack_ad_description)
    private var ctaButton = view.findViewById<TextView>(R.id.bluestack_cta_button)
    private var normalAd: MAdvertiseNativeContainer =
        view.findViewById(R.id.native_bluestack_ad_root)
    private var adContainer: ConstraintLayout =
        view.findViewById(R.id.native_bluestack_ad_container)
    /**
     * Nullable because findViewById returns null when the inflated layout has no such id; later
     * steps then skip this view.
     */
    private var mediaView: FrameLayout? = view.findViewById(R.id.bluestack_ad_media_view)
    private var iconView: ImageView = view.findViewById<ImageView>(R.id.bluestack_ad_icon_view)

    /**
     * Optional like mediaView, so layouts without an advertiser line still bind.
     */
    private var advertisersName: TextView? = view.findViewById(R.id.bluestack_ad_social_context)

    override fun bind(nativeAd: NativeAd) {
        title.text = nativeAd.title
        description.text = nativeAd.description


        // without a description the title may use two lines
        if (nativeAd.description.isNullOrBlank()) {
            title.maxLines = 2
        } else {
            // in case of two line headline the description has to be a bit smaller
            title.post {
                if (title.lineCount > 1) {
                    description.maxLines = 1
                } else {
                    description.maxLines = 2
                }
            }
        }

        // A null cta hides the button with GONE, so it takes no space; an empty string still shows
        // an empty button.
        if (nativeAd.cta != null) {
            ctaButton.visibility = View.VISIBLE
            ctaButton.text = nativeAd.cta
        } else {
            ctaButton.visibility = View.GONE
        }
    }

    override fun attach(nativeAd: NativeAd) {
        nativeAd.attach(
            advertisersContainer = normalAd,
            mediaView = if (useMainImage) mediaView else null,
            iconImageView = iconView,
            actionArea = adContainer
        )

        // Set after attach, so the advertiser text is written only once the views are handed to
        // the ad.
        advertisersName?.let { it.text = nativeAd.advertiser }
    }

    override fun detach() {

    }
}
