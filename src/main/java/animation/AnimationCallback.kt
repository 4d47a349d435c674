/*
 * Animation start, end and cancel hooks, each a no-op by default.
 */
package animation

import android.graphics.drawable.Drawable

interface AnimationCallback {
    fun onAnimationStart(drawable: Drawable) {
    }

    fun onAnimationEnd(drawable: Drawable) {
    }

    fun onAnimationCancel(drawable: Drawable) {
    }
}
