/*
 * Shows one Google native ad in this FrameLayout by inflating one of two layouts, chosen by
 * useMainImage, and caching their child views. registerAd hands the NativeAdView container to the
 * ad and fills the advertiser name and icon. bindContent assigns each child view its asset role on
 * the NativeAdView, sets headline, body and call-to-action text, and queues a body line limit that
 * runs after layout. setTextColors recolors the text views.
 */
package app.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ads.nativead.ManagedNativeAd
import app.image.loadImage
import app.util.detachFromParent
import com.belderex.core.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Only context, layoutRes and styleRes reach BaseAdView, so the FrameLayout is built with its
 * default attrs and style attribute.
 */
class AdmobAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    useMainImage: Boolean = true,
    layoutRes: Int = 0,
    styleRes: Int = 0
) : BaseAdView(context, layoutRes = layoutRes, styleRes = styleRes) {

    private lateinit var headlineView: TextView
    private lateinit var bodyView: TextView
    private lateinit var callToActionView: TextView
    private lateinit var nativeAdView: NativeAdView
    private lateinit var mediaView: MediaView
    private lateinit var iconView: ImageView
    private lateinit var advertiserView: TextView

    /**
     * Both layouts must provide every id looked up below, including the media and icon views,
     * because all seven properties are filled from whichever layout was inflated.
     */
    init {
        if (useMainImage) {
            inflate(context,R.layout.admob_item_ad_compact_image,this)
        } else {
            inflate(context,R.layout.admob_item_ad_compact,this)
        }
            headlineView = findViewById(R.id.admobAdHeadline)
            bodyView = findViewById(R.id.admobAdBody)
            callToActionView = findViewById(R.id.admobAdCallToAction)
            nativeAdView = findViewById(R.id.adContainer)
            mediaView = findViewById(R.id.admobAdMedia)
            iconView = findViewById(R.id.admobAdIcon)
            advertiserView = findViewById(R.id.adAdvertiser)
    }

    override fun getView(): View = this

    /**
     * attach receives only the NativeAdView container, with null for both other arguments;
     * advertiser text and icon are filled here rather than in bindContent.
     */
    override fun registerAd(nativeAd: ManagedNativeAd) {
        nativeAd.attach(nativeAdView, null, null)
        advertiserView.text = nativeAd.advertiser
        loadImage(iconView, nativeAd.iconUrl.orEmpty())
    }

    /**
     * Wires headline, body, call-to-action, media and icon views into their roles on the
     * NativeAdView before any text is set.
     */
    override fun bindContent(nativeAd: ManagedNativeAd) {
        nativeAdView.headlineView = headlineView
        nativeAdView.bodyView = bodyView
        // Setting the CallToAction-Button
        nativeAdView.callToActionView = callToActionView
        mediaView?.let{mediaView ->
            nativeAdView.mediaView = mediaView
        }
        iconView?.let{iconView ->
            nativeAdView.iconView = iconView
        }
        // Texts are set before the post below, so the queued check measures the new headline.
        headlineView.text = nativeAd.title
        bodyView.text = nativeAd.description


        //adjust max line depending on headline
        //after constructor you cannot get size of TextView. Must wait
        headlineView.post{adjustBodyMaxLines(this)}

        // Setting the CallToAction-Button
        val callToAction: String? = nativeAd.callToAction
        // A null call to action hides the button with GONE so it takes no space, while an empty
        // string still shows an empty button.
        if (callToAction != null) {
            callToActionView.visibility = View.VISIBLE
            callToActionView.text = callToAction
        } else {
            callToActionView.visibility = View.GONE
        }
    }

    /**
     * The advertiser shares the headline and body color; only the call-to-action text gets the
     * second color.
     */
    override fun setTextColors(textColor: Int, callToActionTextColor: Int) {
        headlineView.setTextColor(textColor)
        bodyView.setTextColor(textColor)
        advertiserView.setTextColor(textColor)
        callToActionView.setTextColor(callToActionTextColor)
    }

    /**
     * Keeps headline plus body at three lines: a headline wrapped to 2 lines leaves the body 1
     * line, a 1-line headline allows the body 2. It runs from the posted runnable because
     * lineCount is only known after layout.
     */
    private fun adjustBodyMaxLines(adView: AdmobAdView) {
        //adjust text. Max 2 lines for body (or totally 3)
        if (adView.headlineView.lineCount > 1) {
            adView.bodyView.maxLines = 1
        } else {
            adView.bodyView.maxLines = 2
        }
    }


}
