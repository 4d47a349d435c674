/*
 * Shows one team in a notification team picker: its name, an icon loaded with a placeholder and
 * crossfade, and a checkbox that reports the team and its new checked state to the listener. The
 * icon URL is built from the team id, the size argument 64 and the needs_inverted_images string.
 * When debugAllTeamsActive is true, the checkbox is forced on and disabled, and bind sets no click
 * handlers. Otherwise both the checkbox and the whole row forward clicks.
 */
package com.belderex.homefeature.view_holders

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.util.loadWithCaution
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnPushGroupTeamClickListener
import com.belderex.models.PushGroupTeam

class FavouriteTeamsRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val teamName: TextView = itemView.findViewById(R.id.team_name)
    val checkBox: CheckBox = itemView.findViewById(R.id.team_checkbox)
    val teamImage: ImageView = itemView.findViewById(R.id.team_logo)

    fun bind(
        team: PushGroupTeam,
        check: Boolean,
        listener: OnPushGroupTeamClickListener,
        debugAllTeamsActive: Boolean
    ) {
        teamName.text = team.name

        val ctx = teamName.context
        // The string resource is passed to the URL builder unparsed, so the icon variant can
        // follow the resource configuration.
        val needsInvertedIcons = ctx.resources.getString(com.belderex.R.string.needs_inverted_images)
        val iconUrl =
            Constants.getTeamIconUrl(team.id, 64, needsInvertedIcons)

        teamImage.loadWithCaution(iconUrl,
            builder = {
                placeholder(com.belderex.R.drawable.logo_placeholder)
                crossfade(true)
            })

        if (debugAllTeamsActive) {
            checkBox.isChecked = true
            checkBox.isEnabled = false
        } else {
            checkBox.isChecked = check
            // The checkbox has already toggled itself when this runs, so isChecked is the new
            // state; the row handler below toggles it by hand to send the same kind of value.
            checkBox.setOnClickListener {
                listener.onPushGroupTeamClicked(
                    team,
                    checkBox.isChecked
                )
            }
        }
        checkBox.contentDescription = "${team.name} notifications"

        AppModule.themeRepo.applyCurrentTheme(itemView.context, checkBox)

        if (!debugAllTeamsActive) {
            itemView.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
                listener.onPushGroupTeamClicked(
                    team,
                    checkBox.isChecked
                )
            }
        }
        itemView.contentDescription = "Select ${team.name}"
    }
}
