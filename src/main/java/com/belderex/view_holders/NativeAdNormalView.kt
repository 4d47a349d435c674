/*
 * Fills a plain native ad layout from the text and image URLs of a NativeAd. bind() sets the title
 * and description, loads the main image from imageUrl and picks line limits. It also shows or
 * hides the call-to-action. attach() gives the root ConstraintLayout to nativeAd.attach without
 * media or icon views, then sets the advertiser name and loads the icon from iconUrl. Image, icon
 * and advertiser views are nullable, so layouts lacking them skip those steps.
 */
package com.belderex.view_holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belderex.R
import com.belderex.adlibrary.NativeAd
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.appear

class NativeAdNormalView(view: View, useMainImage: Boolean = true) :
    NativeAdView(useMainImage) {

    private var title = view.findViewById<TextView>(R.id.ad_title)
    private var description: TextView = view.findViewById(R.id.ad_description)
    private var ctaButton = view.findViewById<TextView>(R.id.ad_button)
    private var normalAd: ConstraintLayout = view.findViewById(R.id.native_ad_root)
    private var mainImage: ImageView? = view.findViewById(R.id.ad_image)
    private var iconView: ImageView? = view.findViewById(R.id.ad_icon_view)

    private var advertisersName: TextView? = view.findViewById(R.id.advertiser_name)

    override fun bind(nativeAd: NativeAd) {
        title.text = nativeAd.title
        description.text = nativeAd.description

        // Only layouts with an ad_image view load the main image; a null imageUrl is passed on as
        // an empty string.
        if (mainImage != null) {
            mainImage?.appear()
            mainImage?.loadWithCaution(nativeAd.imageUrl ?: "")
        }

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

        // A null cta removes the button from the layout with GONE; a non-null value, even empty,
        // shows it.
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
            mediaView = null,
            iconImageView = null
        )

        advertisersName?.let { it.text = nativeAd.advertiser }
        iconView?.let { it.loadWithCaution(nativeAd.iconUrl ?: "") }
    }

    override fun detach() {

    }
}
