/*
 * Switches a table row between a compact state that shows a team name and an expanded state that
 * shows extra stats, with the games-played column shifted left. Callers bundle the row's views in
 * ExpandTableViews and get the shift distance from calcOffsetOfPlayedGamesView. They then call
 * expand or collapse, which either flips visibility at once or runs ViewPropertyAnimator steps
 * chained through end listeners. Each call first cancels running animations, so a new call cuts
 * off the previous chain.
 */
package com.belderex.core.util

import android.animation.Animator
import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

object ExpandTableUtils {

    data class ExpandTableViews(
        val teamNameView: View?,
        val gamesPlayedView: View,
        val expandedStatsView: View,
        val wonView: View,
        val drawView: View,
        val lostView: View,
        val goalsView: View
    )

    const val DURATION = 300L

    private fun spToPx(context: Context, sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
    }

    private fun dpToPx(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    /**
     * Cancels both legacy View animations and property animations. Cancelling triggers the
     * onAnimationCancel handlers below, which strip their listeners, so an earlier chain never
     * starts its next step.
     */
    private fun cancelViewAnimations(views: ExpandTableViews) {
        views.teamNameView?.animation?.cancel()
        views.gamesPlayedView.animation?.cancel()
        views.expandedStatsView.animation?.cancel()
        views.teamNameView?.animate()?.cancel()
        views.gamesPlayedView.animate().cancel()
        views.expandedStatsView.animate().cancel()
    }

    /**
     * Converts fixed sizes at the current density and font scale: buffer is 82dp, and pointsStartX
     * is 131sp plus 24dp. At density 2 and font scale 1 these are 164px and 310px, so the result
     * is true only when x exceeds 474px.
     */
    fun hasRoomForGoals(goalDifferenceView: View, context: Context): Boolean {
        val contentMargin = dpToPx(context, 2f)
        val buffer = contentMargin + dpToPx(context, 8f) * 2 +
                2 * dpToPx(context, 24f) + dpToPx(context, 16f)
        val pointsStartX = spToPx(context, 25f) * 3 +
                spToPx(context, 56f) + 3 * dpToPx(context, 8f)

        return goalDifferenceView.x - buffer > pointsStartX
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the view reports the width it wants even before
     * layout. The params must be ConstraintLayout.LayoutParams or the cast throws. For example, a
     * width of 120px plus a 16px margin gives 136, which expand applies as translationX -136.
     */
    fun calcOffsetOfPlayedGamesView(expandedStatsView: View): Float {
        expandedStatsView.measure(0, 0)
        val params = expandedStatsView.layoutParams as ConstraintLayout.LayoutParams
        return expandedStatsView.measuredWidth + params.marginEnd.toFloat()
    }

    /**
     * With duration 300, the team name fades out over 150ms. Meanwhile games-played waits 120ms
     * and slides left by offset in 90ms. At 210ms the stats start a 150ms fade-in.
     */
    fun expand(views: ExpandTableViews, offset: Float, duration: Long, animated: Boolean) {
        cancelViewAnimations(views)
        if (!animated) {
            views.teamNameView?.visibility = View.INVISIBLE
            views.expandedStatsView.visibility = View.VISIBLE
        } else {
            views.teamNameView?.apply {
                animate()
                    .alpha(0f)
                    .setDuration((duration * 0.5f).toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            views.teamNameView.visibility = View.INVISIBLE
                        }

                        override fun onAnimationStart(animation: Animator) {}
                        // Animator reports end after cancel too; removing the listeners here keeps
                        // that end step from running for an interrupted animation.
                        override fun onAnimationCancel(animation: Animator?) {
                            animation?.removeAllListeners()
                        }
                        override fun onAnimationRepeat(animation: Animator) {}
                    }).start()
            }

            views.gamesPlayedView.animate()
                .translationX(-offset)
                .setDuration((duration * 0.3f).toLong())
                .setStartDelay((duration * 0.4f).toLong())
                .setListener(object : Animator.AnimatorListener {
                    // setListener(null) matters because a view's ViewPropertyAnimator keeps its
                    // last listener and start delay for later animate() calls.
                    override fun onAnimationEnd(animation: Animator) {
                        views.expandedStatsView.visibility = View.VISIBLE
                        views.expandedStatsView.animate()
                            .alpha(1f)
                            .setDuration((duration * 0.5f).toLong())
                            .setListener(null)
                            .start()
                    }

                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator?) {
                        animation?.removeAllListeners()
                    }
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                .start()
        }
    }

    /**
     * With duration 300, the stats fade out over 150ms. Then games-played returns to translation 0
     * in 90ms, while the team name waits 60ms and fades in over 90ms.
     */
    fun collapse(views: ExpandTableViews, offset: Float, duration: Long, animated: Boolean) {
        cancelViewAnimations(views)
        if (!animated) {
            views.teamNameView?.visibility = View.VISIBLE
            views.expandedStatsView.visibility = View.INVISIBLE
        } else {
            views.expandedStatsView.animate()
                .alpha(0f)
                .setDuration((duration * 0.5f).toLong())
                .setStartDelay(0)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        views.expandedStatsView.visibility = View.INVISIBLE
                        views.teamNameView?.run {
                            visibility = View.VISIBLE
                            animate()
                                .alpha(1f)
                                .setDuration((duration * 0.3f).toLong())
                                .setStartDelay((duration * 0.2f).toLong())
                                .setListener(null)
                                .start()
                        }

                        views.gamesPlayedView.animate()
                            .translationX(0f)
                            .setDuration((duration * 0.3f).toLong())
                            .setStartDelay(0)
                            .setListener(null)
                            .start()
                    }

                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator?) {
                        animation?.removeAllListeners()
                    }
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                .start()
        }
    }

}
