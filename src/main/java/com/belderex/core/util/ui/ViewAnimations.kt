package com.belderex.core.util.ui

import android.animation.TimeInterpolator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/*
 * View helpers of the older (RX) screens: show, hide and animate a view in place.
 */

fun View.appear() {
    visibility = View.VISIBLE
}

fun View.disappear() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Shows the view and fades it in from transparent after startDelay. */
fun View.fadeIn(duration: Long = 300L, startDelay: Long = 0L) {
    animate().cancel()
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setStartDelay(startDelay)
}

/** Fades the view out after startDelay; it is gone once the fade ends, then endAction runs. */
fun View.fadeOut(duration: Long = 300L, startDelay: Long = 0L, endAction: (() -> Unit)? = null) {
    animate().cancel()
    animate().alpha(0f).setDuration(duration).setStartDelay(startDelay).withEndAction {
        visibility = View.GONE
        alpha = 1f
        endAction?.invoke()
    }
}

/** Animates the view's alpha to the given value; the view stays shown. */
fun View.fadeTo(alpha: Float, duration: Long, startDelay: Long = 0L) {
    animate().cancel()
    visibility = View.VISIBLE
    animate().alpha(alpha).setDuration(duration).setStartDelay(startDelay)
}

fun View.animateElevation(
    elevation: Float,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: TimeInterpolator? = null
) {
    animate().translationZ(elevation - this.elevation).setDuration(duration).setStartDelay(startDelay)
        .setInterpolator(interpolator)
}

/**
 * Slides the view out in the direction given, runs onSwitch (e.g. to change its text) and slides
 * it back in from the other side, each half taking duration / 2.
 */
fun View.slideSwitch(duration: Long, direction: AnimationDirection, onSwitch: () -> Unit) {
    val distance = height.toFloat().takeIf { it > 0f } ?: 1f
    val out = if (direction == AnimationDirection.UP) -distance else distance
    animate().cancel()
    animate().translationY(out).alpha(0f).setDuration(duration / 2).setStartDelay(0L).withEndAction {
        onSwitch()
        translationY = -out
        animate().translationY(0f).alpha(1f).setDuration(duration / 2)
    }
}

/** Removes the view from its parent, if it has one, so it can be added elsewhere. */
fun View.detachFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Draws the view into a bitmap once it is laid out; the value arrives on the main thread, or
 * stays unset while the view has no size.
 */
fun View.getBitmap(): LiveData<Bitmap> {
    val result = MutableLiveData<Bitmap>()
    post {
        if (width > 0 && height > 0) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            result.value = bitmap
        }
    }
    return result
}
