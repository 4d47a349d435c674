/*
 * Binds one match to a list row: team names with the winner marked, an optional note for games
 * decided in extra time or on penalties, score colors, both team badges, the score texts and a
 * click handler. bind is the only entry point and rewrites every field view on each call, so a
 * recycled row keeps nothing from the match it showed before.
 */
package com.belderex.view_holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belderex.Constants
import com.belderex.R
import com.belderex.core.util.CompetitionUtils
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.createWinner
import com.belderex.listeners.OnMatchClickListener
import com.belderex.models.Match

class MatchRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val homeTeamName: TextView = itemView.findViewById(R.id.home_team_name)
    val awayTeamName: TextView = itemView.findViewById(R.id.away_team_name)
    val homeTeamScore: TextView = itemView.findViewById(R.id.home_score)
    val awayTeamScore: TextView = itemView.findViewById(R.id.away_score)
    val homeTeamBadge: ImageView = itemView.findViewById(R.id.home_team_badge)
    val awayTeamBadge: ImageView = itemView.findViewById(R.id.away_team_badge)
    val matchDivder: TextView = itemView.findViewById(R.id.score_divider)
    val stateInfo: TextView = itemView.findViewById(R.id.state_info)

    /**
     * The adapter passes in the score color and both finish labels ready to use, along with the
     * competition id that the click handler sends back.
     */
    fun bind(
        match: Match,
        textColor: Int,
        listener: OnMatchClickListener,
        afterExtraTimeString: String,
        afterPenaltiesString: String,
        competitionId: Int
    ) {
        // Both plain names are written first so that winner styling left by an earlier match is
        // cleared. Then winner 1 restyles the home name and 2 the away name, and any other value
        // leaves both plain.
        homeTeamName.text = match.homeTeamName
        awayTeamName.text = match.awayTeamName
        when (match.winner) {
            1 -> homeTeamName.text = match.homeTeamName.createWinner()
            2 -> awayTeamName.text = match.awayTeamName.createWinner()
        }

        (when (match.status) {
            // Only the extra-time and penalty statuses produce a label. Any other status gives
            // null, which hides the label with GONE, so a recycled row drops the earlier text and
            // the label takes no space.
            Match.Companion.State.ENDED_AFTER_EXTRA_TIME.value -> afterExtraTimeString
            Match.Companion.State.ENDED_AFTER_PENALTIES.value -> afterPenaltiesString
            else -> null
        }).also {
            if (it != null) {
                stateInfo.text = it
                stateInfo.visibility = View.VISIBLE
            } else {
                stateInfo.visibility = View.GONE
            }
        }

        homeTeamScore.setTextColor(textColor)
        awayTeamScore.setTextColor(textColor)
        matchDivder.setTextColor(textColor)

        // Both badges go through the same URL builder, keyed by team id, and show the same
        // placeholder while loading and when loading fails.
        homeTeamBadge.loadWithCaution(
            Constants.getTeamIconUrl(
                match.homeTeamId,
                64,
                homeTeamName.context.resources.getString(R.string.needs_inverted_images)
            )
        ) {
            placeholder(R.drawable.logo_placeholder)
            error(R.drawable.logo_placeholder)
            crossfade(true)
        }
        awayTeamBadge.loadWithCaution(
            Constants.getTeamIconUrl(
                match.awayTeamId,
                64,
                homeTeamName.context.resources.getString(R.string.needs_inverted_images)
            )
        ) {
            placeholder(R.drawable.logo_placeholder)
            error(R.drawable.logo_placeholder)
            crossfade(true)
        }
        // createScoreStrings returns a pair whose first entry is the home score text and whose
        // second is the away score text.
        val (homeScore, awayScore) = CompetitionUtils.createScoreStrings(match)
        homeTeamScore.text = homeScore
        awayTeamScore.text = awayScore
        // The click handler and the tag both capture this match, so each bind replaces the ones
        // from the previous match. The tag embeds matchId, so match 42 gives match_row_42.
        itemView.setOnClickListener { listener.onMatchClicked(match, competitionId) }
        itemView.tag = "match_row_${match.matchId}"
    }
}
