package com.belderex.core.util.ui

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.core.graphics.ColorUtils

/**
 * Inflates a view from the given layout.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)

/**
 * Both spans cover the whole string. An empty string gets zero-length spans and shows nothing.
 */
fun String.createWinner(): SpannableString {
    val spannableString = SpannableString(this)
    // Make bold
    spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, spannableString.length, 0)
    // Underline text to indicate a winner
    spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
    return spannableString
}

/**
 * Finds a foreground color that provides high contrast, based on the give background color
 * @param backgroundColor The color where the foreground color will be displayed on
 * @return The color for the foreground (either white or black)
 */
fun getHighContrastTextColor(backgroundColor: Int) : Int {
    // calculateContrast rejects translucent backgrounds, so they get white without the check.
    if (Color.alpha(backgroundColor) != 255) {
        return Color.WHITE
    }
    // A contrast above 1.5 against white keeps white. Only very light backgrounds switch to black.
    val foregroundColor = if (ColorUtils.calculateContrast(Color.WHITE, backgroundColor) > 1.5) Color.WHITE else Color.BLACK
    return foregroundColor
}
