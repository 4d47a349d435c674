/*
 * Draws grid dividers for a RecyclerView laid out in numColumns columns, with getItemOffsets
 * reserving the gaps and onDraw painting into them. The width of horizontalDivider sets the gap
 * between columns, and that drawable is painted as full-height strips. The height of
 * verticalDivider sets the gap between rows, and that drawable is painted as full-width strips.
 * Offsets are chosen by adapter position, while drawing walks attached children by view index.
 */
package com.belderex.core.util.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/** A decoration for drawing divider lines in between RecyclerView child views. */
internal class GridLayoutDividerItemDecoration(
    private val horizontalDivider: Drawable,
    private val verticalDivider: Drawable,
    private val numColumns: Int,
) : RecyclerView.ItemDecoration() {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawHorizontalDividers(c, parent)
        drawVerticalDividers(c, parent)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // With numColumns 3, positions 0, 3 and 6 take the gap on their right and 1, 2, 4 and 5
        // take it on their left. NO_POSITION (-1) gives -1 % 3 = -1 in Kotlin, so it takes the
        // left branch.
        if (parent.getChildAdapterPosition(view) % numColumns != 0) {
            outRect.left = horizontalDivider.intrinsicWidth
        } else {
            outRect.right = horizontalDivider.intrinsicWidth
        }
        // The first row of adapter positions gets no top gap, and every later row reserves
        // verticalDivider's height above itself.
        if (parent.getChildAdapterPosition(view) < numColumns) return
        outRect.top = verticalDivider.intrinsicHeight
    }

    private fun drawHorizontalDividers(canvas: Canvas, parent: RecyclerView) {
        val parentTop = parent.paddingTop
        val parentBottom = parent.height - parent.paddingBottom
        // The range is inclusive, so it visits child indexes 0 through numColumns; getChildAt
        // returns null past childCount, and those indexes are skipped. Each strip starts at the
        // child's right edge plus its right margin and spans the padded height.
        for (childIndex in 0..numColumns) {
            val child = parent.getChildAt(childIndex)
            if (child != null) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val left = child.right + params.rightMargin
                val right = left + horizontalDivider.intrinsicWidth
                horizontalDivider.setBounds(left, parentTop, right, parentBottom)
                horizontalDivider.draw(canvas)
            }
        }
    }

    private fun drawVerticalDividers(canvas: Canvas, parent: RecyclerView) {
        val parentLeft = parent.paddingLeft
        val parentRight = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // For childCount 6 and 3 columns, rows = 1, so the loop visits children 0 and 3. For
        // childCount 7, rows = 2, so it visits 0, 3 and 6. For childCount 0, rows = -1, so the
        // range is empty and nothing is drawn.
        val rows = if (childCount % numColumns == 0) childCount / numColumns - 1 else childCount / numColumns
        for (rowIndex in 0..rows) {
            // Each line spans the padded width at the bottom edge of child rowIndex * numColumns.
            // Missing children are skipped.
            val child = parent.getChildAt(rowIndex * numColumns)
            if (child != null) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + params.bottomMargin
                val bottom = top + verticalDivider.intrinsicHeight
                verticalDivider.setBounds(parentLeft, top, parentRight, bottom)
                verticalDivider.draw(canvas)
            }
        }
    }
}
