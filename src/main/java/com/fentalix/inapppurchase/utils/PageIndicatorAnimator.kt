/*
 * Callbacks that let an animator respond to page selection, scroll progress and holder binding,
 * reaching page views through a layout manager or a holder.
 */
package com.fentalix.inapppurchase.utils

import androidx.recyclerview.widget.RecyclerView

interface PageIndicatorAnimator {
    fun onPageSelected(layoutManager : RecyclerView.LayoutManager, position: Int)
    fun onPageScrolled(
        layoutManager : RecyclerView.LayoutManager,
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    )
    fun bind(holder: RecyclerView.ViewHolder, position: Int)
}
