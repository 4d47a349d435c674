/*
 * Binds a header row that shows a title and an optional edit toggle. When editing is allowed, bind
 * shows the toggle, sets its label from inEditMode without animation, and colors it from the
 * current theme. Each tap asks the listener for the resulting mode and slides the label to done or
 * to edit. When editing is not allowed, both toggle views are hidden.
 */
package com.belderex.homefeature.view_holders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.core.util.ui.AnimationDirection
import com.belderex.core.util.ui.HeaderTextView
import com.belderex.core.util.ui.getHigherContrastColor
import com.belderex.core.util.ui.slideSwitch
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.OnEditButtonListener

class AllLeaguesHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: HeaderTextView = itemView.findViewById(R.id.all_competitions_header_title)
    private val editText: TextView = itemView.findViewById(R.id.edit_favorites_text)
    private val editButton: FrameLayout = itemView.findViewById(R.id.edit_favorites)

    fun bind(title: String, canEdit: Boolean, listener: OnEditButtonListener, inEditMode: Boolean) {
        titleView.text = title
        if (canEdit) {
            editText.visibility = View.VISIBLE
            editButton.visibility = View.VISIBLE
            // The listener's return value is taken as the mode after the tap; the holder keeps no
            // edit mode of its own.
            editButton.setOnClickListener {
                setEditModeWithAnimation(listener.editButtonClicked())
            }
            // Setting the label on every bind keeps a recycled holder from showing the label of
            // the row it bound before.
            setEditMode(inEditMode)
            // If the theme LiveData has no value yet, the label keeps its previous color.
            AppModule.themeRepo.theme.value?.let {
                editText.setTextColor(getHigherContrastColor(it, itemView.context))
            }
        } else {
            editText.visibility = View.GONE
            editButton.visibility = View.GONE
        }
    }

    private fun setEditModeWithAnimation(editMode: Boolean) {
        if (editMode) {
            // The slide direction shows the change: up when entering edit mode, down when leaving
            // it.
            editText.slideSwitch(200, AnimationDirection.UP) {
                editText.text = itemView.context.getString(com.belderex.R.string.all_leagues_done)
            }
        } else {
            editText.slideSwitch(200, AnimationDirection.DOWN) {
                editText.text = itemView.context.getString(com.belderex.R.string.all_leagues_edit)
            }
        }
    }

    private fun setEditMode(editMode: Boolean) {
        if (editMode) {
            editText.text = itemView.context.getString(com.belderex.R.string.all_leagues_done)
        } else {
            editText.text = itemView.context.getString(com.belderex.R.string.all_leagues_edit)
        }
    }
}
