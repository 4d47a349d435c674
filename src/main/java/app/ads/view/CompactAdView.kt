package app.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ads.nativead.ManagedNativeAd
import app.image.loadImage
import app.util.detachFromParent
import com.belderex.core.R

/**
 * useMainImage is kept as a property because bindContent reads it again to decide whether to show
 * the main image.
 */
class CompactAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    val useMainImage: Boolean = true,
    layoutRes: Int = 0,
    styleRes: Int = 0
) : BaseAdView(context, layoutRes = layoutRes, styleRes = styleRes) {

    private lateinit var headlineView: TextView
    private lateinit var bodyView: TextView
    private lateinit var callToActionView: TextView
    private lateinit var adLayout: ConstraintLayout // layout to register with the ad
    private lateinit var iconView: ImageView
    private lateinit var imageView: ImageView
    private lateinit var advertiserView: TextView

    /**
     * Both layouts must contain every id below, as each property is filled from whichever one was
     * inflated.
     */
    init {
        if (useMainImage) {
            inflate(context, R.layout.ad_compact_image,this)
        } else {
            inflate(context, R.layout.ad_compact,this)
        }

            headlineView = findViewById(R.id.adCompactHeadline)
            bodyView = findViewById(R.id.adCompactBody)
            callToActionView = findViewById(R.id.adCompactCallToAction)
            adLayout = findViewById(R.id.adContainer)
            iconView = findViewById(R.id.adCompactIcon)
            imageView = findViewById(R.id.adCompactImage)
            advertiserView = findViewById(R.id.adAdvertiser)
    }

    override fun getView(): View = this

    /**
     * attach receives the ConstraintLayout container with null for both other arguments; the icon
     * URL is loaded into imageView, not iconView.
     */
    override fun registerAd(nativeAd: ManagedNativeAd) {
        nativeAd.attach(adLayout, null, null)
        advertiserView.text = nativeAd.advertiser
        loadImage(imageView, nativeAd.iconUrl.orEmpty())
    }

    override fun bindContent(nativeAd: ManagedNativeAd) {
        // Setting the Headline
        headlineView.text = nativeAd.title
        bodyView.text = nativeAd.description

        // With useMainImage, the icon view is detached and imageView is loaded from imageUrl,
        // replacing any icon registerAd loaded into it earlier.
        if (useMainImage) {
            // Display the ad image.
            iconView.detachFromParent()
            loadImage(imageView, nativeAd.imageUrl.orEmpty())
        }
        // A null or blank description gives the headline two lines and skips the posted body
        // adjustment, so bodyView keeps its current maxLines.
        if (nativeAd.description.isNullOrBlank()) {
            headlineView.maxLines = 2
        } else {
            //adjust max line depending on headline
            //after constructor you cannot get size of TextView. Must wait
            headlineView.post{adjustBodyMaxLines(this)}
        }
        // A null call to action hides the button with GONE; any non-null text, even empty, shows
        // it.
        if (nativeAd.callToAction != null) {
            callToActionView.visibility = View.VISIBLE
            callToActionView.text = nativeAd.callToAction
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
     * Keeps headline plus body at three lines: a 2-line headline leaves the body 1 line, a 1-line
     * headline allows 2. It must run after layout, since lineCount is only known once the headline
     * is measured.
     */
    private fun adjustBodyMaxLines(adView: CompactAdView) {
        //adjust text. Max 2 lines for body (or totally 3)
        if (adView.headlineView.lineCount > 1) {
            adView.bodyView.maxLines = 1
        } else {
            adView.bodyView.maxLines = 2
        }
    }
}
