/*
 * Animates a collapsing match header by mapping a scroll offset onto the scale, translation and
 * alpha of the team logos, score, minute and team names. The constructor reads the collapsed and
 * expanded pixel sizes, precomputes their differences and ratios, and looks up the views once.
 * Each update call recomputes every property from the offset alone, so repeated or out-of-order
 * calls leave no drift.
 */
package com.belderex.matchdetails

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

class ParallaxMatchUtility(context: Context, root: View) {
    private val scoreTextSize: Int = load(context, R.dimen.details_collapse_score_text_size)
    private val scoreTextSizeLarge: Int = load(context, R.dimen.details_expand_score_text_size)
    private val scoreTextSizeDiff: Int = scoreTextSizeLarge - scoreTextSize
    /**
     * Scale that shrinks the score to its collapsed size; for example, 14 px over 28 px gives 0.5.
     */
    private val scoreTextSizeRatio: Float = scoreTextSize.toFloat() / scoreTextSizeLarge
    private val scoreWidth: Int = load(context, R.dimen.details_collapse_score_width)
    private val scoreWidthLarge: Int = load(context, R.dimen.details_expand_score_width)
    private val scoreWidthDiff: Int = scoreWidthLarge - scoreWidth
    private val iconSize: Int = load(context, R.dimen.details_collapse_icon_size)
    private val iconSizeLarge: Int = load(context, R.dimen.details_expand_icon_size)
    private val iconSizeDiff: Int = iconSizeLarge - iconSize
    private val iconSizeRatio: Float = iconSize.toFloat() / iconSizeLarge
    private val collapseHeight: Int = load(context, R.dimen.details_collapse_height)
    private val expandHeight: Int = load(context, R.dimen.details_expand_height)
    private val diff: Int = expandHeight - collapseHeight
    /**
     * This reads the same dimension as collapseHeight, so diff - toolbarHeight in update equals
     * expandHeight minus twice collapseHeight.
     */
    private val toolbarHeight: Int = load(context, R.dimen.details_collapse_height)
    private val namePaddingTop: Int = load(context, R.dimen.details_collapse_name_padding_top)
    private val namePaddingTopLarge: Int = load(context, R.dimen.details_expand_name_padding_top)
    private val namePaddingTopDiff: Int = namePaddingTopLarge - namePaddingTop
    private val nameHeight: Int = load(context, R.dimen.details_name_height)
    // Home side (index 0) moves by a positive amount, away side (index 1) by a negative one
    private val preTranslationX: List<Int> = (0..1).map { it * -2 + 1 }
            .map { ((iconSizeDiff + scoreWidthDiff / 2) * it) }
    /**
     * Holds the last value passed to update; it can be read from outside but is written only
     * there.
     */
    var offset: Float = 0f
        private set

    /**
     * If root lacks any of these ids, the non-null cast fails during construction.
     */
    private val collapseContainer = root.findViewById(R.id.collapse_container) as ConstraintLayout
    private val homeTeamLogo = root.findViewById(R.id.home_team_logo) as ImageView
    private val awayTeamLogo = root.findViewById(R.id.away_team_logo) as ImageView
    private val matchScoreContent = root.findViewById(R.id.match_score_content) as TextView
    private val matchMinute = root.findViewById(R.id.match_minute) as TextView
    private val homeTeamName = root.findViewById(R.id.home_team_name) as TextView
    private val awayTeamName = root.findViewById(R.id.away_team_name) as TextView

    private fun load(context: Context, id: Int): Int =
            context.resources.getDimensionPixelSize(id)

    /**
     * An offset of 0 keeps every view at scale 1 with no shift, while an offset of -1
     * (offsetInverse 1) reaches the collapsed ratios. For example, with an iconSizeDiff of 24 and
     * a scoreWidthDiff of 40, preTranslationX is [44, -44], so an offset of -0.5 shifts the logos
     * by 22 and -22 px.
     */
    fun update(offset: Float) {
        this.offset = offset
        val offsetInverse = -offset
        val translationY = offsetInverse * (diff - toolbarHeight) / 2 + nameHeight * offsetInverse / 2
        val translationXs = preTranslationX.map { it * offsetInverse }

        collapseContainer.translationY = translationY

        for ((index, view) in listOf(homeTeamLogo, awayTeamLogo).withIndex()) {
            val iconsRatio = interpolate(1f, iconSizeRatio, offsetInverse)
            view.scaleY = iconsRatio
            view.scaleX = iconsRatio
            view.translationX = translationXs[index]
        }

        val scoreRatio = interpolate(1f, scoreTextSizeRatio, offsetInverse)
        matchScoreContent.scaleX = scoreRatio
        matchScoreContent.scaleY = scoreRatio

        // The names shrink to three quarters of the logo ratio, so they end smaller than the
        // logos.
        val teamsRatio = interpolate(1f, iconSizeRatio * 0.75F, offsetInverse)
        val teamsTranslationY = 0.75F * offsetInverse * (namePaddingTopDiff - iconSizeDiff)
        // Alpha reaches 0 once offsetInverse hits 2/3 and is clamped there; for example, 0.5 gives
        // 0.25.
        val alpha = Math.max(0f, 1 - 1.5f * offsetInverse)
        for ((index, view) in listOf(homeTeamName, awayTeamName).withIndex()) {
            view.scaleX = teamsRatio
            view.scaleY = teamsRatio
            view.translationX = translationXs[index]
            view.translationY = teamsTranslationY
            view.alpha = alpha
        }

        matchMinute.scaleX = scoreRatio
        matchMinute.scaleY = scoreRatio
        // At full collapse, the minute moves down by the score text size difference in pixels.
        matchMinute.translationY = offsetInverse * scoreTextSizeDiff
        matchMinute.alpha = alpha
    }

    /**
     * Blends linearly: x = 0 gives start and x = 1 gives end, and values outside 0..1 extrapolate;
     * for example, start 1, end 0.5 and x 0.4 give 0.8.
     */
    private fun interpolate(start: Float, end: Float, x: Float): Float =
            (1 - x) * start + x * end
}
