/*
 * Shows a cached native ad inside a Google Mobile Ads NativeAdView, inflating either a main-image
 * layout or a plain layout at construction. bind registers the headline, body, call-to-action,
 * media and icon views on the NativeAdView so the SDK knows which child shows each asset, then
 * fills in the text and the call-to-action. unbind attaches the NativeAdView to the ad and fills
 * the advertiser and icon. Here useMainImage is a plain constructor parameter that only init
 * reads.
 */
package app.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belderex.core.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import ads.aatkit.CachedNativeAd
import app.analytics.loadImage
import r5.AdViewUtils

internal class GoogleNativeAdView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    useMainImage : Boolean = true,
    layoutStyle: Int = 0,
    extraStyle: Int = 0
) : NativeAdView2(context, layoutStyle = layoutStyle, extraStyle = extraStyle) {
    override val view: View
        get() = this

    /**
     * This block must come before the findViewById properties, which Kotlin runs in declaration
     * order after it.
     */
    init {
        if(useMainImage){
            inflate(context, R.layout.google_native_ad_main_image, this)
        } else {
            inflate(context, R.layout.google_native_ad, this)
        }
    }

    private val headlineView = findViewById<TextView>(R.id.google_ad_title)
    private val bodyView = findViewById<TextView>(R.id.google_ad_description)
    private val ctaView = findViewById<TextView>(R.id.google_ad_button)
    private val nativeAdView = findViewById<NativeAdView>(R.id.native_ad_root)
    private val mediaView = findViewById<MediaView>(R.id.google_ad_media_view)
    private val iconView = findViewById<ImageView>(R.id.google_ad_icon_view)
    private val advertiserView = findViewById<TextView>(R.id.advertiser_name)

    override fun unbind(nativeAd: CachedNativeAd) {
        // Passes null media and icon views to attachToLayout, and the icon is instead loaded here
        // from its URL.
        nativeAd.attachToLayout(nativeAdView, mediaView = null, iconView = null)
        advertiserView.text = nativeAd.advertiser
        iconView.loadImage(nativeAd.iconUrl ?: "")
    }

    override fun bind(nativeAd: CachedNativeAd) {
        nativeAdView.headlineView = headlineView
        nativeAdView.bodyView = bodyView
        nativeAdView.callToActionView = ctaView

        mediaView?.let {
            // The media view is prepared before it is registered as the NativeAdView's media view.
            AdViewUtils.prepareMediaView(mediaView)
            nativeAdView.mediaView = mediaView
        }
        iconView?.let {
            nativeAdView.iconView = iconView
        }

        headlineView.text = nativeAd.title
        bodyView.text = nativeAd.description

        // Keep the body to one line when the headline wraps.
        headlineView.post { bodyView.maxLines = if (headlineView.lineCount > 1) 1 else 2 }

        // Setting the Text.
        if (nativeAd.callToAction != null) {
            ctaView.visibility = View.VISIBLE
            ctaView.text = nativeAd.callToAction
        } else {
            ctaView.visibility = View.GONE
        }

    }

    /**
     * The primary color goes to the headline, body and advertiser text; the secondary color goes
     * only to the call-to-action.
     */
    override fun setTextColors(primary: Int, secondary: Int) {
        headlineView.setTextColor(primary)
        bodyView.setTextColor(primary)
        advertiserView.setTextColor(primary)
        ctaView.setTextColor(secondary)
    }
}
