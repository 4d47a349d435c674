/*
 * Binds a pitch line-up card. Each team's colour, players and formation go into a LineUpView, and
 * the teams' short names go into the header text views. The home side is bound first, then the
 * away side, and within each side the colour is set before the players and the formation.
 */
package com.belderex.matchdetails.view_holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.matchdetails.LineUpView
import com.belderex.matchdetails.R
import com.belderex.matchdetails.adapters.LineUpParentAdapter

class LineUpCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val lineUpView: LineUpView = itemView.findViewById(R.id.lineup)
    private val homeTeamName: TextView = itemView.findViewById(R.id.home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.away_team_name)

    fun bind(item: LineUpParentAdapter.LineUpAdapterItem) {
        lineUpView.setHomeTeamColor(item.homeTeamColor)
        // The header uses shortName on every bind, with no fallback to teamName as the default
        // line-up card has.
        homeTeamName.text = item.homeTeamLineUp.shortName
        lineUpView.setHomeTeamPlayers(item.homeTeamPlayers)
        lineUpView.setHomeTeamFormation(item.homeTeamFormation, true)

        lineUpView.setAwayTeamColor(item.awayTeamColor)
        awayTeamName.text = item.awayTeamLineUp.shortName
        lineUpView.setAwayTeamPlayers(item.awayTeamPlayers)
        lineUpView.setAwayTeamFormation(item.awayTeamFormation, true)
    }
}
