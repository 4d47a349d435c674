package com.belderex.core.util.ui

import android.text.style.ForegroundColorSpan

/**
 * Colours a highlighted run of a SpecialTextView (its <strong> parts) in the special colour.
 */
class TextHighlightColorSpan(color: Int) : ForegroundColorSpan(color)
