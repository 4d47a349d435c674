/*
 * Binds a coaches card: it fills the home and away team and coach names from a CoachAdapterItem
 * and tints each side's tie icon with that team's colour. A colour too close to white is swapped
 * for black. The name views are looked up once at construction, while the tie images are looked up
 * again on each bind.
 */
package com.belderex.matchdetails.view_holders

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.belderex.matchdetails.R
import com.belderex.matchdetails.adapters.LineUpParentAdapter

class CoachesCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val homeCoachName: TextView = itemView.findViewById(R.id.home_coach_name)
    private val awayCoachName: TextView = itemView.findViewById(R.id.away_coach_name)
    private val homeTeamName: TextView = itemView.findViewById(R.id.home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.away_team_name)

    fun bind(data: LineUpParentAdapter.CoachAdapterItem) {
        // Visibility is reset on every bind, so the card shows no matter what state the recycled
        // view carried.
        itemView.visibility = View.VISIBLE

        homeTeamName.text = data.homeTeamName
        homeCoachName.text = data.homeCoach
        awayTeamName.text = data.awayTeamName
        awayCoachName.text = data.awayCoach

        itemView.findViewById<ImageView>(R.id.home_coach_tie).setColorFilter(getTieColor(data.homeTeamColor))
        itemView.findViewById<ImageView>(R.id.away_coach_tie).setColorFilter(getTieColor(data.awayTeamColor))
    }

    private fun getTieColor(color: Int): Int {
        // The ratio runs from 1 (identical) to 21. White gives 1.0 and yellow #FFFF00 about 1.07,
        // so both fall back to black, while red #FF0000 at about 4.0 is kept.
        val teamColorContrast = ColorUtils.calculateContrast(Color.WHITE, color)
        val highConstrast = teamColorContrast > 1.3
        return if (highConstrast) color else Color.BLACK
    }
}
