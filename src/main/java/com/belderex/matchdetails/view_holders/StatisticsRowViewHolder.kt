/*
 * Binds one statistic row of a match-details list: the stat name, both teams' value texts and two
 * progress bars, one per team. bind tints each bar with its team colour and animates it to that
 * team's percentage. getBarColor replaces a team colour with the default text colour when it would
 * barely stand out from the default card colour.
 */
package com.belderex.matchdetails.view_holders

import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.belderex.matchdetails.R
import com.belderex.models.MatchStat

class StatisticsRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.stat_title)
    val homeTeamValue: TextView = itemView.findViewById(R.id.stat_home_team_value)
    val awayTeamValue: TextView = itemView.findViewById(R.id.stat_away_team_value)
    val homeTeamProgress: ProgressBar = itemView.findViewById(R.id.stat_home_team_progress)
    val awayTeamProgress: ProgressBar = itemView.findViewById(R.id.stat_away_team_progress)
    val progressDivider: FrameLayout = itemView.findViewById(R.id.stat_divider)


    fun bind(stat: MatchStat, homeTeamColor: Int, awayTeamColor: Int) {
        title.text = stat.name
        homeTeamValue.text = stat.homeTeamValue
        awayTeamValue.text = stat.awayTeamValue

        // Color.TRANSPARENT means no team colour: the bar keeps the tint it already has, which on
        // a reused holder is the previous row's tint.
        if (homeTeamColor != Color.TRANSPARENT)
            homeTeamProgress.progressTintList = ColorStateList.valueOf(getBarColor(homeTeamColor))
        if (awayTeamColor != Color.TRANSPARENT)
            awayTeamProgress.progressTintList = ColorStateList.valueOf(getBarColor(awayTeamColor))

        // The animation starts from the bar's current progress, so a reused row slides from its
        // old value. A percentage of 0.425 becomes 42.5, which toInt truncates to 42.
        ObjectAnimator.ofInt(
            homeTeamProgress, "progress",
            homeTeamProgress.progress, (stat.homeTeamPercentage * 100).toInt()
        ).apply {
            duration = 500 // animation duration in milliseconds
            start()
        }

        ObjectAnimator.ofInt(
            awayTeamProgress, "progress",
            awayTeamProgress.progress, (stat.awayTeamPercentage * 100).toInt()
        ).apply {
            duration = 500 // animation duration in milliseconds
            start()
        }
    }

    /**
     * Compares the team colour with the default card colour by contrast ratio. Only a ratio above
     * 1.3 keeps the team colour; anything else, such as a colour close to the card background,
     * falls back to the default text colour.
     */
    private fun getBarColor(color: Int): Int {
        val contrast = ColorUtils.calculateContrast(
            ContextCompat.getColor(
                itemView.context,
                com.belderex.R.color.default_card_color
            ), color
        )
        return when {
            contrast > 1.3 -> color
            else -> ContextCompat.getColor(itemView.context, com.belderex.R.color.default_text_color)
        }
    }

}
