/*
 * Shows a cached native ad in a Facebook NativeAdLayout, choosing at construction between a layout
 * with a MediaView for the main image and one without. bind sets the title, description and social
 * context, refills the options container with the ad's branding logo, and shows or hides the
 * call-to-action. unbind attaches the layout to the ad, passing the media view only when
 * useMainImage is true, and removes click listeners from three text views. The view lookups below
 * require the layout to be inflated first.
 */
package app.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belderex.core.R
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import ads.aatkit.CachedNativeAd
import r5.AdViewUtils

internal class FacebookNativeAdView(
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
     * This block must come before the findViewById properties, which Kotlin initializes in
     * declaration order after it.
     */
    init {
        if(useMainImage){
            inflate(context, R.layout.facebook_native_ad_main_image, this)
        } else {
            inflate(context, R.layout.facebook_native_ad, this)
        }
    }

    private val titleView = findViewById<TextView>(R.id.facebook_ad_title)
    private val socialContextView = findViewById<TextView>(R.id.facebook_ad_social_context)
    private val optionsContainer = findViewById<FrameLayout>(R.id.facebook_ad_options_container)
    private val descriptionView = findViewById<TextView>(R.id.facebook_ad_description)
    private val iconView = findViewById<MediaView>(R.id.facebook_ad_icon_view)
    private val ctaButton = findViewById<TextView>(R.id.facebook_cta_button)
    private val adLayout = findViewById<NativeAdLayout>(R.id.native_ad_root)
    private val bodyTextView = findViewById<TextView>(R.id.facebook_ad_text)
    private val mediaView = findViewById<MediaView>(R.id.facebook_ad_media_view)

    override fun unbind(nativeAd: CachedNativeAd) {
        nativeAd.attachToLayout(adLayout, mediaView = if (useMainImage) mediaView else null, iconView = iconView)
        // After these lines the body, description and social context text views no longer have
        // click handlers.
        bodyTextView.setOnClickListener(null)
        descriptionView.setOnClickListener(null)
        socialContextView.setOnClickListener(null)
    }

    override fun bind(nativeAd: CachedNativeAd) {

        // bind gives text only to the title, description and social context; bodyTextView receives
        // no text here.
        titleView.text = nativeAd.title
        descriptionView.text = nativeAd.description
        socialContextView.text = nativeAd.socialContext

        // Keep the description to one line when the title wraps.
        titleView.post { descriptionView.maxLines = if (titleView.lineCount > 1) 1 else 2 }

        // Clearing first keeps a reused view from holding a branding logo from an earlier bind; if
        // the ad has no logo, the container stays empty.
        optionsContainer.removeAllViews()
        val adChoicesView = nativeAd.brandingLogo
        if (adChoicesView != null) {
            AdViewUtils.prepareOptionsView(adChoicesView)
            optionsContainer.addView(adChoicesView)
        }

        // Setting the Text.
        if (nativeAd.callToAction != null) {
            ctaButton.visibility = View.VISIBLE
            ctaButton.text = nativeAd.callToAction
        } else {
            ctaButton.visibility = View.GONE
        }

    }

    override fun setTextColors(primary: Int, secondary: Int) {
        titleView.setTextColor(primary)
        descriptionView.setTextColor(primary)
        socialContextView.setTextColor(primary)
        ctaButton.setTextColor(secondary)
    }
}
