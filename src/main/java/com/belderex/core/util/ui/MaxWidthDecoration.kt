/*
 * Limits RecyclerView items to a maximum width of maxWidthSp, scaled by the font scale, by
 * centering them with side margins when the list is wider than that. A gap of pixelSize dp is used
 * where there is no extra width to center. The item's view holder type picks the branch.
 * UnconstrainedViewHolder is handed the margin through onCalculatePadding, GridItemViewHolder has
 * its width and left offset set from its gridIndex, and any other holder gets symmetric side
 * margins and vertical gaps.
 */
package com.belderex.core.util.ui

import android.graphics.Rect
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.min

internal class MaxWidthDecoration(
    private val pixelSize: Int = 0,
    private val maxWidthSp: Int = 560,
) : RecyclerView.ItemDecoration() {
    /**
     * When true, plain items get half the margin on top and bottom. When false, the first item
     * gets a full margin on both sides and each later item gets one only below.
     */
    var useHalfVerticalMargins: Boolean = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val displayMetrics = view.resources.displayMetrics
        val widthLimit = maxWidthSp.toFloat() * displayMetrics.scaledDensity
        // For a 1440 px list with scaledDensity 2, widthLimit is 1120, so each side gets 160. A
        // list narrower than the limit gives a value of zero or less, and the code falls back to
        // margin.
        val marginHorizontal = ((parent.width - widthLimit).toInt()) / 2
        val margin = (pixelSize * displayMetrics.density).toInt()
        // findViewHolderForAdapterPosition can return null, for example for a view not yet bound;
        // that case takes the plain branch.
        val viewHolder = parent.findViewHolderForAdapterPosition(position)
        if (viewHolder is UnconstrainedViewHolder) {
            Log.d("HOME_", viewHolder.toString())
            viewHolder.onCalculatePadding(if (marginHorizontal > 0) marginHorizontal else margin)
        } else if (viewHolder is GridItemViewHolder) {
            val smallestWidth = min(parent.width, widthLimit.toInt())
            // Example: for a width of 1440, a limit of 1120 and 3 columns, itemWidth is 373.
            val itemWidth = smallestWidth / viewHolder.columnCount
            if (marginHorizontal > 0) {
                // With a margin of 32 and 3 columns, this subtracts 32*2/3 = 21, giving 352.
                view.layoutParams.width = itemWidth - (margin * (viewHolder.columnCount - 1) / viewHolder.columnCount)
            } else {
                // With no centering, 3 columns subtract 32*(1+1) = 64.
                view.layoutParams.width = itemWidth - (margin * (1f + 0.5f * (viewHolder.columnCount - 1))).toInt()
            }
            // This always divides by 3, whatever columnCount is. For the example above it gives
            // 373 - (480 - 160) = 53.
            val horizontalPadding = itemWidth - (parent.width / 3 - marginHorizontal)
            // A gridIndex outside 0 to 2 leaves the left offset at 0.
            when (viewHolder.gridIndex) {
                0 -> outRect.left = if (marginHorizontal > 0) marginHorizontal else margin
                1 -> {
                    val offset = if (viewHolder.columnCount == 2) 0 else horizontalPadding + 1
                    outRect.left = (margin / 2) - offset
                }
                2 -> outRect.left = horizontalPadding + margin / viewHolder.columnCount
            }
            outRect.bottom = margin / 2
            outRect.top = margin / 2
        } else {
            if (useHalfVerticalMargins) {
                outRect.bottom = margin / 2
                outRect.top = margin / 2
            } else {
                when (position) {
                    0 -> {
                        outRect.bottom = margin
                        outRect.top = margin
                    }
                    else -> {
                        outRect.bottom = margin
                    }
                }
            }
            if (marginHorizontal > 0) {
                outRect.left = marginHorizontal
                outRect.right = marginHorizontal
            } else {
                outRect.left = margin
                outRect.right = margin
            }
        }
    }
}
