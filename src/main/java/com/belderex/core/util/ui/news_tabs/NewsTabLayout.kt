/*
 * Hosts a horizontal RecyclerView of text tabs and turns taps into a selection plus a callback.
 * Callers fill the row through clearTabs and addTab, which forward to the adapter. A tap reaches
 * onClick through the OnClick the adapter was given. That marks the position selected, scrolls it
 * to the start edge, then tells onNewsTabSelected the item's index and position.
 */
package com.belderex.core.util.ui.news_tabs

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class NewsTabLayout : FrameLayout, OnClick {

    val adapter: NewsTabLayoutAdapter
    val recyclerView: RecyclerView
    var onNewsTabSelected: OnNewsTabSelected? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr, defStyleAttr)

    init {
        recyclerView = RecyclerView(context)
        adapter = NewsTabLayoutAdapter(this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // With no animator, rebinding a row on a selection change swaps its look at once, without
        // change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        addView(recyclerView)
    }

    fun clearTabs() {
        adapter.deleteAllTabs()
    }

    fun addTab(title: String, index: Int) = adapter.addTab(title, index)

    /**
     * Selection runs before the listener is called, and the listener is called even when the
     * tapped tab was already selected.
     */
    override fun onClick(index: Int, position: Int) {
        selectPosition(position)
        onNewsTabSelected?.newsTabSelected(index, position)
    }

    fun selectPosition(position: Int): Boolean {
        // With no tabs there is nothing to select or scroll to, so it returns false and leaves the
        // selection alone.
        if (adapter.itemCount <= 0) return false
        val f = adapter.setSelected(position)
        // It scrolls only when the selection moved, so tapping the current tab again returns false
        // and does not scroll.
        if (f) {
            val scroller: LinearSmoothScroller = object : LinearSmoothScroller(context) {
                val MILLISECONDS_PER_INCH = 80f
                override fun getHorizontalSnapPreference(): Int {
                    return SNAP_TO_START
                }

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                    return if (displayMetrics == null) {
                        super.calculateSpeedPerPixel(displayMetrics)
                    } else {
                        // This is a speed in milliseconds per pixel; at 480 dpi, 80 / 480 gives
                        // about 0.167 ms per pixel.
                        MILLISECONDS_PER_INCH / displayMetrics.densityDpi
                    }
                }
            }
            scroller.targetPosition = position
            recyclerView.layoutManager?.startSmoothScroll(scroller)
        }
        return f
    }

    fun setHighlightColor(color: Int) = adapter.setColor(color)

    interface OnNewsTabSelected {
        fun newsTabSelected(index: Int, position: Int)
    }
}
