/*
 * Fills one row of a points deduction list with a team badge, team name, deducted points and an
 * optional divider. The badge comes from a 256-size team icon URL, and a string resource chooses
 * whether inverted images are requested.
 */
package com.belderex.view_holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belderex.Constants
import com.belderex.R
import com.belderex.core.util.loadWithCaution
import com.belderex.models.PunishmentDetail

class PunishmentRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val teamBadge = itemView.findViewById(R.id.punishment_badge) as ImageView
    val teamName = itemView.findViewById(R.id.team_punished) as TextView
    val pointsDeducted = itemView.findViewById(R.id.point_deduction) as TextView
    val divider = itemView.findViewById(R.id.punishment_item_seperator_line) as View

    fun bind(punishmentDetail: PunishmentDetail, showDivider: Boolean) {
        // The lambda shows a placeholder logo while the badge loads and crossfades to the image
        // when it arrives.
        teamBadge.loadWithCaution(
            Constants.getTeamIconUrl(
                punishmentDetail.id,
                256,
                teamBadge.context.resources.getString(
                    R.string.needs_inverted_images
                )
            )
        ) {
            placeholder(R.drawable.logo_placeholder)
            crossfade(true)
        }

        teamName.text = punishmentDetail.teamName
        pointsDeducted.text = punishmentDetail.points.toString()

        // INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height
        // whether or not the divider shows.
        divider.visibility = if (showDivider) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }
}
