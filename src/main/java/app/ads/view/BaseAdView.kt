/*
 * Abstract FrameLayout contract for native ad views: each subclass inflates its own layout,
 * registers the ad, binds its text and assets, recolors text and returns itself as the view to
 * show.
 */
package app.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import ads.nativead.ManagedNativeAd

abstract class BaseAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    private val layoutRes: Int = 0,
    private val styleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun registerAd(nativeAd: ManagedNativeAd)
    abstract fun bindContent(nativeAd: ManagedNativeAd)
    abstract fun setTextColors(textColor: Int, callToActionTextColor: Int)
    abstract fun getView(): View
}
