/*
 * Extension functions for RecyclerView. Two of them build a LinearSmoothScroller and hand it to
 * the layout manager, and they do nothing when no layout manager is set. The third adjusts the
 * touch slop by reflection.
 */
package com.belderex.core.util.ui

import android.util.DisplayMetrics
import android.view.ViewConfiguration

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlin.math.ceil

fun RecyclerView.scrollToTop() {
    val linearSmoothScroller = object : LinearSmoothScroller(this.context) {
        val MILLISECONDS_PER_INCH = 4f

        // At 480 dpi this is 4/480, about 0.0083 ms per pixel, so scrolling 10000 px takes about
        // 83 ms.
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return if (displayMetrics == null) {
                super.calculateSpeedPerPixel(displayMetrics)
            } else MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }

        override fun calculateTimeForDeceleration(dx: Int): Int {
            // Dividing by 0.05 makes the deceleration time 20 times the plain scrolling time for
            // the remaining distance.
            return ceil(calculateTimeForScrolling(dx) / 0.05).toInt()
        }

        // Only the horizontal snap preference is overridden; the vertical one keeps
        // LinearSmoothScroller's default.
        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
    linearSmoothScroller.targetPosition = 0
    this.layoutManager?.startSmoothScroll(linearSmoothScroller)
}

fun RecyclerView.smoothScrollTo(positionToScrollTo: Int) {
    val linearSmoothScroller = object : LinearSmoothScroller(this.context) {

        // This aligns the target item's top with the top of the list.
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
    linearSmoothScroller.targetPosition = positionToScrollTo
    this.layoutManager?.startSmoothScroll(linearSmoothScroller)
}

// Sets the RecyclerView's private touch slop to four times the system default.
fun RecyclerView.increaseDragSensitivity() {
    try {
        val recyclerViewClass = RecyclerView::class.java
        val touchSlopField = recyclerViewClass.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        // For example, a scaled slop of 8 px becomes 32.
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        touchSlopField.set(this, touchSlop * 4)
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}
