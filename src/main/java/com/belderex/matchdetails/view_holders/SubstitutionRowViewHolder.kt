/*
 * Fills one cell of the substitutions grid for a single player: a tinted jersey with its shirt
 * number, the name, an optional line naming the swapped player and minute, and goal and card
 * icons. A Player named "null" is padding: the cell keeps its background and size but hides its
 * content. Visibilities are set in both branches of each check because the holder is reused for
 * different players.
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

class SubstitutionRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(
        player: Player,
        teamColor: Int,
        backgroundColor: Int,
        showDivider: Boolean,
        context: Context
    ) {
        // Views are looked up on every bind instead of being cached as fields.
        val substitutionJerseyImage: ImageView =
            itemView.findViewById(R.id.substitution_jersey);
        val substitutionJerseyNumber: TextView =
            itemView.findViewById(R.id.substitution_jersey_number);
        val substitutionText: TextView = itemView.findViewById(R.id.substitution_player_name);
        val substitutionInfo: TextView =
            itemView.findViewById(R.id.substitution_exchange_info);
        //Set the row background color
        itemView.setBackgroundColor(backgroundColor)
        //If the cell is an empty placeholder of the merged players, don't display it.
        if (player.name == "null") {
            // The background was applied before this check, so a placeholder cell still shows its
            // colour. INVISIBLE, unlike GONE, keeps the cell taking up its space in the grid.
            val container: LinearLayout =
                itemView.findViewById(R.id.substitution_row_container);
            container.visibility = View.INVISIBLE
            return
        } else {
            // Shows the container again in case an earlier placeholder bind on this reused holder
            // hid it.
            itemView.findViewById<LinearLayout>(R.id.substitution_row_container).visibility =
                View.VISIBLE
            itemView.findViewById<View>(R.id.substitution_divider).visibility =
                if (showDivider) View.VISIBLE else View.GONE
        }
        substitutionText.text = player.name
        //tint the shirt image
        substitutionJerseyImage.setColorFilter(teamColor)
        //set the player number
        substitutionJerseyNumber.text = "${player.shirtNumber}"
        // The number's colour is picked from the team colour by getHighContrastTextColor, to sit
        // on the tinted jersey.
        substitutionJerseyNumber.setTextColor(getHighContrastTextColor(teamColor))
        val substitution = player.substitution
        if (substitution != null) {
            // The substitution_info resource is filled in order with the other player's name and
            // then the minute. The info text and exchange icon are always shown or hidden
            // together.
            val str = String.format(
                context.getString(com.belderex.R.string.substitution_info),
                substitution.forPlayerName,
                substitution.minute
            )
            substitutionInfo.text = str
            substitutionInfo.visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.substitution_exchange_icon).visibility =
                View.VISIBLE
        } else {
            substitutionInfo.visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.substitution_exchange_icon).visibility =
                View.GONE
        }
        // The goal icon appears for any positive scored count.
        itemView.findViewById<ImageView>(R.id.substitution_scored).visibility =
            if (player.scored > 0) View.VISIBLE else View.GONE

        // The card icon is made visible first because the else branch below hides it. Otherwise,
        // after a player without a card was bound, a later booked player would keep a hidden icon.
        itemView.findViewById<ImageView>(R.id.substitution_player_card).visibility =
            View.VISIBLE
        // Card codes 2, 3 and 4 select the yellow, yellow-red and red drawables; any other value,
        // such as 0, hides the icon.
        when (player.cardType) {
            2 -> itemView.findViewById<ImageView>(R.id.substitution_player_card).setImageResource(
                R.drawable.ic_yellow_card
            )
            3 -> itemView.findViewById<ImageView>(R.id.substitution_player_card).setImageResource(
                R.drawable.ic_yellow_red_card
            )
            4 -> itemView.findViewById<ImageView>(R.id.substitution_player_card).setImageResource(
                R.drawable.ic_red_card
            )
            else -> {
                itemView.findViewById<ImageView>(R.id.substitution_player_card).visibility =
                    View.GONE
            }
        }
    }
}
