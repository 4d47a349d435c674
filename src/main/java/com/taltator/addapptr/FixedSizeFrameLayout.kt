/*
 * Holds a frame layout to a preferred width and height given at construction, taken as pixels or
 * converted from dp. During measuring the preferred size is fitted into the parent's spec, so an
 * exact parent size or a smaller upper bound still wins; if either dimension is zero, ordinary
 * FrameLayout measuring is used.
 */
package com.taltator.addapptr

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taltator.addapptr.internal.module.Utils

/**
 * Lint's ViewConstructor check is silenced because the only constructor takes size and unit
 * arguments, so the view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
open class FixedSizeFrameLayout : FrameLayout {
    protected val myWidth: Int
    protected val myHeight: Int
    private fun adjustDimensionSpec(dimensionSpec: Int, preferredDimensionSize: Int): Int {
        val size = MeasureSpec.getSize(dimensionSpec)
        val mode = MeasureSpec.getMode(dimensionSpec)
        // UNSPECIFIED is turned into EXACTLY with the preferred size
        var preferredSize = preferredDimensionSize
        var modePassed: Int = mode
        when (mode) {
            MeasureSpec.EXACTLY -> preferredSize = size
            // A smaller upper bound wins and the mode stays AT_MOST: preferred 320 against a bound
            // of 300 yields AT_MOST 300.
            MeasureSpec.AT_MOST -> preferredSize = Math.min(size, preferredSize)
            MeasureSpec.UNSPECIFIED -> modePassed = MeasureSpec.EXACTLY
        }
        return MeasureSpec.makeMeasureSpec(preferredSize, modePassed)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // apply the fixed size only when both dimensions are set
        if (myWidth > 0 && myHeight > 0) {
            val finalWidth = adjustDimensionSpec(widthMeasureSpec, myWidth)
            val finalHeight = adjustDimensionSpec(heightMeasureSpec, myHeight)
            super.onMeasure(finalWidth, finalHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    constructor(
        context: Context, width: Int, height: Int,
        dimensionsInPixels: Boolean
    ) : super(context) {
        var convertedWidth = 0
        var convertedHeight = 0
        if (dimensionsInPixels) {
            convertedWidth = width
            convertedHeight = height
        } else {
            // Zero is left unconverted so it stays 0, which makes onMeasure fall back to the
            // parent's specs.
            if (width != 0) {
                convertedWidth = Utils.convertDpToPixel(context, width)
            }
            if (height != 0) {
                convertedHeight = Utils.convertDpToPixel(context, height)
            }
        }
        myWidth = convertedWidth
        myHeight = convertedHeight
        layoutParams = ViewGroup.LayoutParams(myWidth, myHeight)
    }
}
