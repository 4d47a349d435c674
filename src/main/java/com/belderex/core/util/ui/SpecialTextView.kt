/*
 * A text view that colors chosen text with resultColor, which defaults to colorPrimary in init.
 * setSpecialColor must be called before any of the text setters for the new color to apply.
 * setSpecialText renders HTML and colors every occurrence of each <strong> fragment through
 * setHighLightedText. setSpecialTextHighlightAll bolds and colors the whole string.
 * setSpecialTextHighlightAllMultiline bolds the whole string and sets customHighlight, so onDraw
 * paints translucent strokes under the lines of each StyleSpan before the text itself is drawn.
 */
package com.belderex.core.util.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.belderex.R

import java.util.regex.Pattern

class SpecialTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {
  private var customHighlight = false
  private var resultColor = 0
  fun setSpecialColor(color: Int) {
    resultColor = color
  }

  fun setSpecialText(string: String) {
    val spanned = HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_LEGACY)
    customHighlight = false
    text = spanned
    // The lookbehind and lookahead capture only the text between the tags, lazily. They run on the
    // raw HTML, so a fragment that contains entities or nested tags will not match the rendered
    // text.
    val pattern = Pattern.compile("(?<=<strong>)(.*?)(?=</strong>)")
    val matcher = pattern.matcher(string)
    while (matcher.find()) {
      val text = matcher.group()
      // Every occurrence in the rendered text is colored, not only the one inside the tag.
      setHighLightedText(text.trim(), resultColor)
    }
  }

  override fun onDraw(canvas: Canvas) {
    if (customHighlight && layout != null && text is Spanned) {
      val saveCount = canvas.save()
      // The translation moves the canvas origin to the layout's origin, so line coordinates match
      // the padded text area.
      canvas.translate(totalPaddingLeft.toFloat(), totalPaddingTop.toFloat())
      draw(canvas, text as Spanned, layout)
      canvas.restoreToCount(saveCount)
    }
    // The strokes are painted first, so the text is drawn over them.
    super.onDraw(canvas)
  }

  private fun draw(canvas: Canvas, text: Spanned, layout: Layout) {
    // This collects every StyleSpan of any style, bold included.
    val italicSpans = text.getSpans(0, text.length, StyleSpan::class.java)
    for (span in italicSpans) {
      val start = text.getSpanStart(span)
      val end = text.getSpanEnd(span)
      val startLine = layout.getLineForOffset(start)
      val endLine = layout.getLineForOffset(end)
      setTextColor(resultColor)
      MultiLineRenderer().draw(canvas, layout, startLine, endLine, resultColor)
    }
  }

  fun setSpecialTextHighlightAll(data: String) {
    val highlightedString: Spannable = SpannableString(data)
    highlightedString.setSpan(
      StyleSpan(Typeface.BOLD), 0, highlightedString.length,
      0
    )
    customHighlight = false
    text = highlightedString
    setTextColor(resultColor)
    setHighLightedText(data, resultColor)
  }

  fun setSpecialTextHighlightAllMultiline(data: String) {
    text = data.trim()
    val spannable = SpannableStringBuilder(data)
    spannable.setSpan(
      StyleSpan(Typeface.BOLD),
      0,
      data.length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    text = spannable
    // The flag is set last, so only this mode draws strokes; the other setters clear it.
    customHighlight = true
  }

  private fun setHighLightedText(tv: String, color: Int) {
    var indexOf: Int
    val mainString = text.toString()
    if (mainString.contains(tv)) {
      var startPos = 0
      var index: Int
      indexOf = mainString.indexOf(tv, startPos)
      val sb = SpannableString(text)
      // startPos advances by one past each match, so overlapping matches also get spans. For
      // example, "aa" in "aaa" is colored at 0 and at 1.
      while (startPos < mainString.length && indexOf != -1) {
        indexOf = mainString.indexOf(tv, startPos)
        if (indexOf == -1) {
          break
        } else {
          index = indexOf + tv.length
        }
        sb.setSpan(TextHighlightColorSpan(color), indexOf, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(sb, TextView.BufferType.SPANNABLE)
        startPos = indexOf + 1
      }
      // The alpha is dropped, and the value is used only in the log line.
      val hex = String.format("#%06X", 0xFFFFFF and color)
      Log.d("COLOURRR", "color: '$hex'\n$tv ")
    }
  }

  class MultiLineRenderer {
    fun draw(canvas: Canvas, layout: Layout, startLine: Int, endLine: Int, color: Int) {
      var lineCount = 0
      // This counts endLine - startLine + 1 lines.
      for (line in startLine..endLine) lineCount++
      val selectorPaint = Paint()
      selectorPaint.color = color
      // Integer division comes first: a layout 300 px high with 3 lines in the span gives 100 *
      // 0.3 = 30 px.
      selectorPaint.strokeWidth = layout.height / lineCount * 0.3f
      // 80 * 0.255 is 20.4, which truncates to an alpha of 20 out of 255.
      selectorPaint.alpha = (80 * 0.255f).toInt()
      for (line in startLine..endLine) {
        val y = layout.getLineBottom(line)
        val xLeft = layout.getLineLeft(line) - 10
        val xRight = layout.getLineRight(line) + 10
        // Each stroke extends 10 px past both ends of the line and rises 8 px from y - 5 on the
        // left to y - 13 on the right.
        canvas.drawLine(
          xLeft.toFloat(),
          y - 5.toFloat(),
          xRight.toFloat(),
          y - 5.toFloat() - 8,
          selectorPaint
        )
      }
    }
  }

  init {
    // init runs after the property initializers, so it replaces the 0 default with colorPrimary.
    val initColor = ContextCompat.getColor(context, R.color.colorPrimary)
    setSpecialColor(initColor)
  }
}
