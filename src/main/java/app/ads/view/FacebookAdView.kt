/*
 * Shows a native ad from the com.facebook.ads library inside a NativeAdLayout, inflating one of
 * two layouts chosen by useMainImage. registerAd attaches the layout together with the media
 * views, then drops click listeners from three text views. bindContent sets headline and body,
 * moves the ad's branding logo into the media container and shows or hides the call to action.
 * After layout, the body's line limit is set from how many lines the headline wrapped to.
 */
package app.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ads.nativead.ManagedNativeAd
import app.util.removeFromParent
import com.belderex.core.R
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout

class FacebookAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    val useMainImage: Boolean = true,
    layoutRes: Int = 0,
    styleRes: Int = 0
) : BaseAdView(context, layoutRes = layoutRes, styleRes = styleRes) {

    private lateinit var headlineView: TextView
    private lateinit var socialContextView: TextView
    /**
     * Unlike the lateinit views, this is a val, so it must be assigned exactly once, in init.
     */
    private val mediaContainer: FrameLayout
    private lateinit var bodyView: TextView
    private lateinit var mediaView: MediaView
    private lateinit var callToActionView: TextView
    private lateinit var adLayout: NativeAdLayout // NativeAdLayout to register view
    private lateinit var advertiserView: TextView
    private lateinit var iconMediaView: MediaView

    /**
     * Both layouts must contain every id below, including both media views and the branding
     * container.
     */
    init {
        if (useMainImage) {
            inflate(context,R.layout.facebook_item_ad_compact_image,this)
        } else {
            inflate(context,R.layout.facebook_item_ad_compact,this)
        }

        headlineView = findViewById(R.id.facebookAdTitle)
        socialContextView = findViewById(R.id.facebookAdSocialContext)
        mediaContainer = findViewById(R.id.facebookAdMediaContainer)
        bodyView = findViewById(R.id.facebookAdBody)
        mediaView = findViewById(R.id.facebookAdMedia)
        advertiserView = findViewById(R.id.facebookAdAdvertiser)
        adLayout = findViewById(R.id.adContainer)
        callToActionView = findViewById(R.id.facebookAdCallToAction)
        iconMediaView = findViewById(R.id.facebookAdIcon)
    }

    override fun getView(): View = this

    override fun registerAd(nativeAd: ManagedNativeAd) {
        // The icon media view is passed only when useMainImage is true; mediaView is always passed
        // as the third argument.
        nativeAd.attach(adLayout, if (useMainImage) iconMediaView else null, mediaView)

        // These run after attach, so any click listener on the advertiser, body and social context
        // views at this point is removed.
        advertiserView.setOnClickListener(null)
        bodyView.setOnClickListener(null)
        socialContextView.setOnClickListener(null)
    }

    override fun bindContent(nativeAd: ManagedNativeAd) {
        // Setting the Text
        headlineView.text = nativeAd.title
        bodyView.text = nativeAd.description

        //adjust max line depending on headline
        //after constructor you cannot get size of TextView. Must wait
        headlineView.post{adjustBodyMaxLines(this)}

        // Emptied first so repeated binds do not stack logos; the logo is detached from any old
        // parent because addView throws for a view that already has one.
        mediaContainer.removeAllViews()
        // A null brandingLogo leaves the container empty.
        nativeAd.brandingLogo?.let { adChoiceView ->
            adChoiceView.removeFromParent()
            mediaContainer.addView(adChoiceView)
        }

        // Setting the CallToAction-Button
        val callToAction = nativeAd.callToAction
        // A null call to action hides the button with GONE; any non-null text, even empty, shows
        // it.
        if (callToAction != null) {
            callToActionView.setVisibility(View.VISIBLE)
            callToActionView.setText(callToAction)
        } else {
            callToActionView.setVisibility(View.GONE)
        }
    }

    /**
     * The social context view gets the text color here, while advertiserView keeps its layout
     * color.
     */
    override fun setTextColors(textColor: Int, callToActionTextColor: Int) {
        headlineView.setTextColor(textColor)
        bodyView.setTextColor(textColor)
        socialContextView.setTextColor(textColor)
        callToActionView.setTextColor(callToActionTextColor)
    }

    /**
     * Keeps headline plus body at three lines: a 2-line headline leaves the body 1 line, a 1-line
     * headline allows 2. Called from the posted runnable because lineCount is only known after
     * layout.
     */
    private fun adjustBodyMaxLines(adView: FacebookAdView) {
        //adjust text. Max 2 lines for body (or totally 3)
        if (adView.headlineView.lineCount > 1) {
            adView.bodyView.maxLines = 1
        } else {
            adView.bodyView.maxLines = 2
        }
    }


}
