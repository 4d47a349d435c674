/*
 * A text view that recolors the first occurrence of a given substring in its current text with one
 * fixed foreground color.
 */
package com.belderex.core.util.ui

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class HeaderTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {
  private var customHighlight: String? = null

  fun highlight(highlight: String) {
    // Only the first match is colored; indexOf gives -1 when the substring is absent.
    val startIndex = text.indexOf(highlight)
    val endIndex = startIndex + highlight.length
    // Wrapping the current text keeps spans from earlier calls, so repeated highlights add up.
    val spanText = SpannableString(text)

    spanText.setSpan(
      ForegroundColorSpan(Color.parseColor("#FFCA37")),
      startIndex,
      endIndex,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    text = spanText
  }
}
