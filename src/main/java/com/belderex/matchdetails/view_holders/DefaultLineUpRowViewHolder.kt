/*
 * Fills one line-up row for a player: the background, the name, a jersey tinted with the team
 * colour and a number in a contrasting text colour. It also sets icons for a substitution, a goal
 * and a card. A player named "null" keeps the row's space but hides its content. Every view is
 * looked up on each bind rather than cached in fields.
 */
package com.belderex.matchdetails.view_holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.core.util.ui.getHighContrastTextColor
import com.belderex.matchdetails.R
import com.belderex.models.Player

class DefaultLineUpRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(
        player: Player,
        teamColor: Int,
        backgroundColor: Int,
        showDivider: Boolean,
        context: Context
    ) {

        val jersey: ImageView = itemView.findViewById(R.id.substitution_jersey)
        val jerseyNumber: TextView = itemView.findViewById(R.id.substitution_jersey_number)
        val playerName: TextView = itemView.findViewById(R.id.substitution_player_name)
        val exchangeInfo: TextView = itemView.findViewById(R.id.substitution_exchange_info)

        // The background is set before the placeholder check, so placeholder rows still get the
        // background colour.
        itemView.setBackgroundColor(backgroundColor)

        // Placeholder rows carry the literal name "null" and only keep their space
        if (player.name == "null") {
            val container : LinearLayout = itemView.findViewById(R.id.substitution_row_container)
            container.visibility = View.INVISIBLE
            return
        }
        // The container must be made visible again, because a recycled holder may last have shown
        // a placeholder row.
        itemView.findViewById<LinearLayout>(R.id.substitution_row_container).visibility = View.VISIBLE

        if (showDivider) {
            val divider : View = itemView.findViewById(R.id.substitution_divider)
            divider.visibility = View.VISIBLE
        }

        playerName.text = player.name
        jersey.setColorFilter(teamColor)
        jerseyNumber.text = player.shirtNumber.toString()
        // The number's text colour is derived from teamColor by getHighContrastTextColor, so it
        // stays readable on the tinted jersey.
        jerseyNumber.setTextColor(getHighContrastTextColor(teamColor))

        // The exchange text is hidden for every player; only the icon below reflects a
        // substitution.
        exchangeInfo.visibility = View.GONE
        // Both branches set the icon's visibility, so a recycled row never keeps an icon from an
        // earlier player.
        if (player.substitution != null) {
            val exchangeIcon : ImageView = itemView.findViewById(R.id.substitution_exchange_icon)
            exchangeIcon.visibility = View.VISIBLE

        } else {
            val exchangeIcon : ImageView = itemView.findViewById(R.id.substitution_exchange_icon)
            exchangeIcon.visibility = View.GONE
        }

        val scored : ImageView = itemView.findViewById(R.id.substitution_scored)
        // Any positive count shows the icon; for example, 1 goal shows it and 0 hides it.
        scored.visibility = if (player.scored > 0) View.VISIBLE else View.GONE

        val card : ImageView = itemView.findViewById(R.id.substitution_player_card)
        // The card view is made visible first, and the else branch hides it again. cardType 2 is
        // yellow, 3 is yellow-red and 4 is red, while any other value, such as 0 or 1, shows no
        // card.
        card.visibility = View.VISIBLE
        when (player.cardType) {
            2 -> card.setImageResource(R.drawable.ic_yellow_card)
            3 -> card.setImageResource(R.drawable.ic_yellow_red_card)
            4 -> card.setImageResource(R.drawable.ic_red_card)
            else -> card.visibility = View.GONE
        }
    }
}
