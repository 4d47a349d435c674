/*
 * Binds one team row in the theme picker. The row shows the team name and a logo loaded from a URL
 * built from team.id. The card and text colors come from the team's hex strings, with fallbacks
 * when they are missing. A check mark is visible only when the current theme is a TeamTheme with
 * this team's id. A tap passes the team and adapter position to the listener and raises the card's
 * elevation.
 */
package com.belderex.homefeature.view_holders

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.getHighContrastForegroundColor
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.ThemeSettingsTeamAdapter
import com.belderex.models.PushGroupTeam
import com.belderex.models.TeamTheme

class ThemeSettingsTeamViewHolder(view: View): RecyclerView.ViewHolder(view) {
    private val teamName: TextView = itemView.findViewById(R.id.team_name)
    private val teamImage: ImageView = itemView.findViewById(R.id.team_logo)
    private val card: CardView = itemView.findViewById(R.id.row_theme_card)
    private val check: ImageView = itemView.findViewById(R.id.row_theme_check)

    fun bind(team: PushGroupTeam, listener: ThemeSettingsTeamAdapter.OnThemeSettingsTeamClickListener, position: Int){

        //Title
        teamName.text = team.name

        //Image
        val imageUrl = Constants.getTeamIconUrl(team.id,64, "/inverted")
        // loadWithCaution shows logo_placeholder until the image arrives and crossfades it in.
        teamImage.loadWithCaution(
            imageUrl = imageUrl,
        ) {
            placeholder(com.belderex.R.drawable.logo_placeholder)
            crossfade(true)
        }

        // Theme colors
        val primaryHex = team.primaryColor
        val secondaryHex = team.secondaryColor

        // A null or blank hex falls back to app_bar_color. Color.parseColor throws
        // IllegalArgumentException for a non-blank string it cannot parse.
        val primaryColor = if (!primaryHex.isNullOrBlank()) {
            Color.parseColor(primaryHex)
        } else {
            ContextCompat.getColor(itemView.context, com.belderex.R.color.app_bar_color)
        }

        // Without a secondary hex, the text and check colors are derived from the resolved primary
        // color by getHighContrastForegroundColor, so that they stand out on the card background.
        val secondaryColor = if (!secondaryHex.isNullOrBlank()) {
            Color.parseColor(secondaryHex)
        } else {
            getHighContrastForegroundColor(primaryColor)
        }

        // Apply
        teamImage.backgroundTintList = ColorStateList.valueOf(primaryColor)
        card.setCardBackgroundColor(primaryColor)
        teamName.setTextColor(secondaryColor)
        check.imageTintList = ColorStateList.valueOf(secondaryColor)
        // Reset to 2 on every bind, because the click handler raises it to 10 and a reused holder
        // would otherwise keep the raised card.
        card.elevation = 2f


        // Click
        itemView.setOnClickListener {
            listener.onThemeSettingsTeamClicked(team, position)
            // The elevation is raised after the listener has been notified.
            card.elevation = 10f
        }

        //Accessibility
        itemView.contentDescription = "Select ${team.name}"

        //Check
        check.visibility = when (val currentTheme = AppModule.themeRepo.theme.value) {
            is TeamTheme -> if (currentTheme.teamId == team.id) View.VISIBLE else View.GONE
            else -> View.GONE
        }
    }
}
