/*
 * Binds one match event row: every bind sets the row background and uses the event text as the
 * title. For event types 1 to 4 it loads an icon and puts a minute caption under it; type 1 also
 * adds the score. Any other type hides the icon and leaves the description empty.
 */
package com.belderex.matchdetails.view_holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.belderex.matchdetails.R
import com.belderex.models.MatchDetail

class MatchDetailRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val icon: ImageView = itemView.findViewById(R.id.detail_icon)
    val title: TextView = itemView.findViewById(R.id.detail_title)
    val description: TextView = itemView.findViewById(R.id.detail_description)

    fun bind(detail: MatchDetail, backgroundColor: Int) {

        // The minute is put into the string resource template, so the wording and placement of the
        // number come from resources.
        val minuteString = String.format(itemView.context.resources.getString(com.belderex.R.string.minute), detail.minute)
        var iconString = minuteString
        var minute = ""
        itemView.setBackgroundColor(backgroundColor)

        // Only these four types reach the when; for every other type the description stays "" and
        // the icon is hidden.
        if (detail.type in setOf(1, 2, 3, 4)) {
            val iconResource = when (detail.type) {
                1 -> {
                    // If homeTeamGoals is 2 and awayTeamGoals is 1, the caption is "2:1 | "
                    // followed by the formatted minute.
                    iconString = "${detail.homeTeamGoals}:${detail.awayTeamGoals} | $minuteString"
                    com.belderex.R.drawable.ball
                }
                2 -> {
                    // The tint is cleared for card icons so the drawable's own colours show; the
                    // goal branch leaves whatever tint the view already has.
                    icon.imageTintList = null
                    com.belderex.R.drawable.ic_card_yellow
                }
                3 -> {
                    icon.imageTintList = null
                    com.belderex.R.drawable.ic_card_yellow_red
                }
                4 -> {
                    icon.imageTintList = null
                    com.belderex.R.drawable.ic_card_red
                }
                else -> {
                    iconString = ""
                    0
                }
            }
            icon.load(iconResource)
            icon.visibility = View.VISIBLE
            minute = iconString
        } else {
            // INVISIBLE keeps the icon's space in the layout, so titles stay aligned with rows
            // that do show an icon.
            icon.visibility = View.INVISIBLE
        }

        title.text = detail.eventText
        description.text = minute
    }
}
