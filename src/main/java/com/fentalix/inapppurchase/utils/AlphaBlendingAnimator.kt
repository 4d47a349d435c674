/*
 * Fades the first child of each page's item view in a RecyclerView-based pager, between minAlpha
 * and maxAlpha. selectedPosition remembers the last selected page, so onPageSelected can dim it
 * before brightening the new one. onPageScrolled cross-fades the current and next pages while
 * scrolling the layout manager to keep them aligned. bind dims every newly bound holder.
 */
package com.fentalix.inapppurchase.utils

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AlphaBlendingAnimator(private val minAlpha: Float = 0.25f, private val maxAlpha: Float = 1f) :
    PageIndicatorAnimator {
    /**
     * -1 means no page has been selected yet, so there is nothing to dim.
     */
    private var selectedPosition = -1

    /**
     * The first index is an adapter position, resolved to its attached view (null if detached).
     * The remaining indices walk nested groups, so [2, 0] is the first child of the view at
     * position 2.
     */
    private fun List<Int>.getNestedChild(layoutManager: RecyclerView.LayoutManager): View? {
        val firstChild = layoutManager.findViewByPosition(this[0])
        return if (firstChild == null || this.size == 1) {
            firstChild
        } else {
            this.drop(1).getNestedChild(firstChild)
        }
    }

    /**
     * All indices except the last must lead to ViewGroups, otherwise the result is null. For
     * example, [0] gives view's first child, or null if there is none.
     */
    private fun List<Int>.getNestedChild(view: View): View? {
        if (view !is ViewGroup) return null
        var targetViewGroup: ViewGroup = view

        this.dropLast(1).forEach {
            val child = targetViewGroup.getChildAt(it)
            targetViewGroup = if (child !is ViewGroup) return null else child
        }

        return targetViewGroup.getChildAt(this.last())
    }

    override fun onPageSelected(layoutManager: RecyclerView.LayoutManager, position: Int) {
        // The previous page is dimmed only while its view is attached.
        if (selectedPosition != -1) {
            listOf(selectedPosition, 0).getNestedChild(layoutManager)?.alpha = minAlpha
        }
        listOf(position, 0).getNestedChild(layoutManager)?.alpha = maxAlpha
        selectedPosition = position
    }

    override fun onPageScrolled(
        layoutManager: RecyclerView.LayoutManager,
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        var offsetFromBounds = 0

        // The next view is null on the last page, or when that page is not attached.
        val nextView =
            if (position + 1 < layoutManager.itemCount) layoutManager.findViewByPosition(position + 1) else null
        if (nextView != null) {
            (nextView.layoutParams as RecyclerView.LayoutParams).run {
                // The next page's full horizontal footprint, its width plus both margins. For
                // example, 300 + 20 + 20 = 340.
                offsetFromBounds = width + marginStart + marginEnd
            }

            //set alpha for the next view
            listOf(0).getNestedChild(nextView)?.alpha =
                ((maxAlpha - minAlpha) * positionOffset + minAlpha)
        }

        //set alpha for the current view
        val currentViewAlpha = ((1 - positionOffset) * (maxAlpha - minAlpha)) + minAlpha
        // With the defaults and positionOffset 0.4, the next page gets 0.75*0.4+0.25 = 0.55 and
        // the current page gets 0.6*0.75+0.25 = 0.7.
        listOf(position, 0).getNestedChild(layoutManager)?.alpha = currentViewAlpha

        //fix offset between two pages
        val toOffset = positionOffset * offsetFromBounds
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, -toOffset.toInt())
    }

    /**
     * Requires a LinearLayoutManager. With the 340 footprint and offset 0.4, the page is scrolled
     * to -136 px. With no next view, the footprint is 0, so the page sits flush.
     */
    override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
        listOf(0).getNestedChild(holder.itemView)?.alpha = minAlpha
    }
}
