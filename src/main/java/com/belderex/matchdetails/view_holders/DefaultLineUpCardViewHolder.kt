/*
 * Binds a card that lists each team's line-up rows in two inner lists, each titled with the team
 * name or, when that is null, its short name. The first bind on a holder creates one
 * DefaultLineUpAdapter per side, coloured from the team's teamColor. Later binds reuse those
 * adapters and pass only new players through setData, so the colour and divider setting from the
 * first bind stay in place. Nested scrolling is turned off on each inner list when its adapter is
 * created.
 */
package com.belderex.matchdetails.view_holders

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.matchdetails.R
import com.belderex.matchdetails.adapters.DefaultLineUpAdapter
import com.belderex.matchdetails.adapters.LineUpParentAdapter

class DefaultLineUpCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val homeTeamSubstitutionTitle: TextView = itemView.findViewById(R.id.default_line_up_home_title)
    private val awayTeamSubstitutionTitle: TextView = itemView.findViewById(R.id.default_line_up_away_title)
    private val homeTeamSubstitutions: RecyclerView =
        itemView.findViewById(R.id.default_line_up_home_recyclerview)
    private val awayTeamSubstitutions: RecyclerView =
        itemView.findViewById(R.id.default_line_up_away_recyclerview)

    /**
     * Layout managers are set once per holder, because each inner RecyclerView needs one before it
     * can lay out rows and binds reuse the same lists.
     */
    init {
        homeTeamSubstitutions.layoutManager = LinearLayoutManager(view.context)
        awayTeamSubstitutions.layoutManager = LinearLayoutManager(view.context)
    }

    fun bind(data: LineUpParentAdapter.DefaultLineUpAdapterItem) {
        // Visibility is reset on each bind, so a recycled card always shows.
        itemView.visibility = View.VISIBLE

        val homeTeamLineUp = data.homeTeamLineUp
        // A null teamName falls back to shortName, so a team without a full name still gets a
        // title.
        homeTeamSubstitutionTitle.text = if (homeTeamLineUp.teamName == null) {
            homeTeamLineUp.shortName
        } else {
            homeTeamLineUp.teamName
        }

        // The adapter is null only on the first bind of this holder. After that, the else branch
        // feeds new players into the existing adapter instead of building a new one.
        if (homeTeamSubstitutions.adapter == null) {
            val substitutionItems = homeTeamLineUp.players

            // A blank teamColor, or one Color.parseColor cannot read (it accepts e.g. "#RRGGBB"),
            // falls back to the opaque grey 0xFFAAAAAA.
            val substitutionColor = if (homeTeamLineUp.teamColor.isBlank()) {
                0xFFAAAAAA.toInt()
            } else {
                runCatching { Color.parseColor(homeTeamLineUp.teamColor) }.getOrDefault(0xFFAAAAAA.toInt())
            }

            homeTeamSubstitutions.adapter =
                DefaultLineUpAdapter(substitutionItems, substitutionColor,
                    showDivider = false, context = itemView.context)

            // With nested scrolling disabled, this inner list does not dispatch nested scroll
            // events to a scrolling parent.
            ViewCompat.setNestedScrollingEnabled(homeTeamSubstitutions, false)
        } else {
            (homeTeamSubstitutions.adapter as DefaultLineUpAdapter).setData(
                homeTeamLineUp.players,
                false
            )
        }

        val awayTeamLineUp = data.awayTeamLineUp

        // The away title uses the same null fallback to shortName as the home title.
        awayTeamSubstitutionTitle.text = if (awayTeamLineUp.teamName == null) {
            awayTeamLineUp.shortName
        } else {
            awayTeamLineUp.teamName
        }

        // Mirrors the home side. The only difference is showDivider = true.
        if (awayTeamSubstitutions.adapter == null) {
            val substitutionItems = awayTeamLineUp.players

            val substitutionColor = if (awayTeamLineUp.teamColor.isBlank()) {
                0xFFAAAAAA.toInt()
            } else {
                runCatching { Color.parseColor(awayTeamLineUp.teamColor) }.getOrDefault(0xFFAAAAAA.toInt())
            }

            awayTeamSubstitutions.adapter =
                DefaultLineUpAdapter(substitutionItems, substitutionColor,
                    showDivider = true, context = itemView.context)

            ViewCompat.setNestedScrollingEnabled(awayTeamSubstitutions, false)
        } else {
            (awayTeamSubstitutions.adapter as DefaultLineUpAdapter).setData(
                awayTeamLineUp.players,
                false
            )
        }
    }
}
