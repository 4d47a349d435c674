package ui.textstyle

import android.graphics.Typeface
import android.text.style.TypefaceSpan

private object TypefaceSpanFactory {
    /**
     * Creates a [TypefaceSpan] that uses [typeface].
     */
    fun createTypefaceSpan(typeface: Typeface): TypefaceSpan = TypefaceSpan(typeface)
}
