/*
 * Abstract FrameLayout base for native ad views. Subclasses inflate their layout into themselves,
 * return themselves as view, fill ad assets in bind, attach the ad in unbind and recolor text in
 * setTextColors.
 */
package app.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import ads.aatkit.CachedNativeAd

abstract class NativeAdView2 internal constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    private val layoutStyle: Int = 0,
    private val extraStyle: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract val view : View

    abstract fun setTextColors(@ColorInt primary: Int, @ColorInt secondary: Int)

    abstract fun unbind(nativeAd: CachedNativeAd)

    abstract fun bind(nativeAd: CachedNativeAd)
}
