/*
 * Shows a cached native ad in an inflated layout, which the constructor picks by useMainImage.
 * bind fills the title, the description, the optional main image and the call-to-action. unbind
 * hands the root layout to the ad and fills the advertiser and icon. setTextColors recolors the
 * text and uses the secondary color only for the button. The findViewById fields below depend on
 * the layout already being inflated.
 */
package app.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belderex.core.R
import ads.aatkit.CachedNativeAd
import app.analytics.loadImage
import r5.AdViewUtils

internal class DefaultNativeAdView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    val useMainImage : Boolean = true,
    layoutStyle: Int = 0,
    extraStyle: Int = 0,
) : NativeAdView2(context, layoutStyle = layoutStyle, extraStyle = extraStyle) {
    override val view: View
        get() = this

    /**
     * This block must stay above the findViewById properties, because Kotlin runs initializers in
     * declaration order; placed below them, every lookup would run on a view with no children.
     */
    init {
        if(useMainImage){
            inflate(context, R.layout.default_native_ad_main_image, this)
        } else {
            inflate(context, R.layout.default_native_ad, this)
        }
    }

    private val titleView = findViewById<TextView>(R.id.ad_title)
    private val descriptionView = findViewById<TextView>(R.id.ad_description)
    private val ctaView = findViewById<TextView>(R.id.ad_button)
    private val rootLayout = findViewById<ConstraintLayout>(R.id.native_ad_root)
    private val adImageView = findViewById<ImageView>(R.id.ad_image)
    private val iconView = findViewById<ImageView>(R.id.ad_icon_view)
    private val advertiserView = findViewById<TextView>(R.id.advertiser_name)

    override fun unbind(nativeAd: CachedNativeAd) {
        // The layout is attached with no media view or icon view, and the icon is instead loaded
        // here from its URL.
        nativeAd.attachToLayout(rootLayout, mediaView = null, iconView = null)
        advertiserView.text = nativeAd.advertiser
        iconView.loadImage(nativeAd.iconUrl ?: "")
    }

    override fun bind(nativeAd: CachedNativeAd) {

        titleView.text = nativeAd.title
        descriptionView.text = nativeAd.description
        if (useMainImage) {
            AdViewUtils.prepareMediaView(adImageView)
            adImageView.loadImage(nativeAd.imageUrl ?: "")
        }

        // With no description text the title gets two lines; otherwise the description limit is
        // set in a post callback, because lineCount is only known after layout.
        if(nativeAd.description.isNullOrBlank()){
            titleView.maxLines = 2
        } else {
            // Keep the description to one line when the title wraps.
            titleView.post { descriptionView.maxLines = if (titleView.lineCount > 1) 1 else 2 }
        }

        // Setting the Text.
        if (nativeAd.callToAction != null) {
            ctaView.visibility = View.VISIBLE
            ctaView.text = nativeAd.callToAction
        } else {
            ctaView.visibility = View.GONE
        }

    }

    override fun setTextColors(primary: Int, secondary: Int) {
        titleView.setTextColor(primary)
        descriptionView.setTextColor(primary)
        advertiserView.setTextColor(primary)
        ctaView.setTextColor(secondary)
    }
}
