/*
 * Binds a selectable competition row whose checkbox marks whether the competition appears on the
 * home screen. Tapping the row and tapping the checkbox both report the competition to the same
 * listener, and on every bind the current theme is applied to the checkbox.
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
import com.belderex.homefeature.listener.OnCompetitionClickListener
import com.belderex.models.coredata.Competition

class FavouriteCompetitionRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val competitionName: TextView = itemView.findViewById(R.id.competition_name)
    val checkBox: CheckBox = itemView.findViewById(R.id.competition_checkbox)
    val competitionLogo: ImageView = itemView.findViewById(R.id.competition_logo)

    fun bind(competition: Competition, checked: Boolean, listener: OnCompetitionClickListener) {
        competitionName.text = competition.name
        // Setting isChecked does not fire the click listeners below, so binding never reports a
        // click by itself.
        checkBox.isChecked = checked
        checkBox.contentDescription = competition.name + " on home screen"

        // The context is taken from the name view, which belongs to this row and shares its
        // resources.
        val needsInvertedImages = competitionName.context.resources.getString(com.belderex.R.string.needs_inverted_images)
        competitionLogo.loadWithCaution(
            Constants.getCompetitionIconUrl(competition.id, 64, needsInvertedImages)
        )

        itemView.setOnClickListener {
            // A row tap flips the box by hand before notifying the listener, while a direct tap on
            // the checkbox relies on the box toggling itself.
            checkBox.isChecked = !checkBox.isChecked
            listener.onCompetitionClicked(competition)
        }
        itemView.contentDescription = "Select " + competition.name

        checkBox.setOnClickListener {
            listener.onCompetitionClicked(competition)
        }

        AppModule.themeRepo.applyCurrentTheme(itemView.context, checkBox)
    }
}
