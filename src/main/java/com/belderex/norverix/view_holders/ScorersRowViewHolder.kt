/*
 * Fills one scorer row with the position, player name, goal count and a team badge loaded from a
 * URL. The caller decides whether the row shows its position and indicator.
 */
package com.belderex.norverix.view_holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belderex.Constants
import com.belderex.norverix.R
import com.belderex.core.util.loadWithCaution
import com.belderex.models.Scorer

class ScorersRowViewHolder(view: View):RecyclerView.ViewHolder(view) {

    val scorerPos: TextView = itemView.findViewById(R.id.scorer_position)
    val scorerName: TextView = itemView.findViewById(R.id.scorer_name)
    val teamBadge:ImageView = itemView.findViewById(R.id.team_badge)
    val goalsScored: TextView = itemView.findViewById(R.id.goals_scored)
    val indicator = itemView.findViewById<View>(R.id.indicator)
    val divider = itemView.findViewById<View>(R.id.divider)

    fun bind(scorer: Scorer, setIndicator: Boolean){
        // When the flag is false, the position text is cleared rather than left alone, because a
        // recycled holder may still show a previous scorer's position.
        if (setIndicator){
            scorerPos.text = scorer.position.toString()
            indicator.visibility = View.VISIBLE
        }else{
            scorerPos.text = ""
            indicator.visibility = View.GONE
        }

        scorerName.text = scorer.playerName
        goalsScored.text = scorer.goals.toString()



        // The URL is built from the team id, the number 64 and a string resource read from the
        // row's context. The lambda sets a placeholder and a crossfade for the load.
        teamBadge.loadWithCaution(Constants.getTeamIconUrl(scorer.teamId, 64,  scorerPos.context.resources.getString(com.belderex.R.string.needs_inverted_images))) {
            placeholder(com.belderex.R.drawable.logo_placeholder)
            crossfade(true)
        }

    }
}
