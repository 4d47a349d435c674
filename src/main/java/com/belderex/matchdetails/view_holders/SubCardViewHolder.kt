/*
 * Lays out a match's substitutions as one two-column grid, with home players on the left and away
 * players on the right. bind hides the whole card unless both teams' data exist. It then
 * interleaves the two player lists row by row and pads the shorter side with a placeholder Player
 * named "null", which SubstitutionRowViewHolder blanks out. The merged list and both parsed team
 * colours go to a new SubstitutionsAdapter.
 */
package com.belderex.matchdetails.view_holders

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.matchdetails.R
import com.belderex.matchdetails.adapters.SubstitutionsAdapter
import com.belderex.models.Player
import com.belderex.models.Substitutions
import com.belderex.models.TeamSubstitutions

/**
 * View Content holder for Substitutions.
 *
 */
class SubCardViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    private val homeTeamSubstitutionTitle: TextView =
        itemView.findViewById(R.id.substitution_home_title)
    private val awayTeamSubstitutionTitle: TextView =
        itemView.findViewById(R.id.substitution_away_title)
    /**
     * This one grid receives both teams' merged players.
     */
    private val homeTeamSubstitutions: RecyclerView =
        itemView.findViewById(R.id.substitution_home_recyclerview)

    init {
        // With two spans, each pair of consecutive items forms one row: even indices hold home
        // players and odd indices hold away players.
        homeTeamSubstitutions.layoutManager = GridLayoutManager(view.context, 2)
    }

    fun bind(data: Substitutions) {
        // If either side is missing, the whole card is hidden. The else branch sets it visible
        // again because a reused holder may have been hidden by an earlier bind.
        if (data.homeTeamSubstitutions == null || data.awayTeamSubstitutions == null) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            //Adds the TeamName as substitutionTitle
            homeTeamSubstitutionTitle.text = data.homeTeamSubstitutions!!.teamName
            awayTeamSubstitutionTitle.text = data.awayTeamSubstitutions!!.teamName

            // The same placeholder instance is added for every padded cell. Its name "null" is the
            // marker the row holder checks; the row holder returns before reading its -99 fields.
            val emptyCheckCell =
                Player(
                    -99.toLong(),
                    "null",
                    -99,
                    -99,
                    -99,
                    isSubstitution = false,
                    substitution = null,
                    cardType = -99
                )
            val homeTeam: TeamSubstitutions = data.homeTeamSubstitutions!!
            val awayTeam: TeamSubstitutions = data.awayTeamSubstitutions!!
            //Merged Players to fit in on GridView Layout
            val mergedSubstitutions = mutableListOf<Player>()
            // Example: 3 home players and 5 away players give rowCount 5 and 10 items, and the
            // home slots at i = 3 and i = 4 get the placeholder.
            val rowCount = maxOf(homeTeam.players.size, awayTeam.players.size)
            for (i in 0 until rowCount) {
                homeTeam.players.let {
                    if (i < it.size) {
                        mergedSubstitutions.add(it[i])
                    } else {
                        mergedSubstitutions.add(emptyCheckCell)
                    }
                }
                awayTeam.players.let {
                    if (i < it.size) {
                        mergedSubstitutions.add(it[i])
                    } else {
                        mergedSubstitutions.add(emptyCheckCell)
                    }
                }
            }
            //setTeam ImageColor
            val colorHome: Int =
                if (homeTeam.teamColor.isNotBlank()) runCatching { Color.parseColor(homeTeam.teamColor) }.getOrDefault(0xFFAAAAAA.toInt()) else 0xFFAAAAAA.toInt()
            // Like colorHome, this uses the fixed fallback colour when the string is blank or
            // Color.parseColor throws on it, so malformed colour data does not stop binding.
            val colorAway: Int =
                if (awayTeam.teamColor.isNotBlank()) runCatching { Color.parseColor(awayTeam.teamColor) }.getOrDefault(0xFFAAAAAA.toInt()) else 0xFFAAAAAA.toInt()
            // A new adapter is built on every bind rather than an existing one being updated.
            homeTeamSubstitutions.adapter =
                SubstitutionsAdapter(mergedSubstitutions, colorHome, colorAway, itemView.context)
            // Nested scrolling is switched off so the inner grid does not scroll separately from
            // the list that contains this card.
            ViewCompat.setNestedScrollingEnabled(homeTeamSubstitutions, false)
        }
    }
}
