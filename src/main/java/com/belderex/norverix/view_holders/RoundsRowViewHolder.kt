/*
 * Binds one row of a rounds list, showing the title, the date text, a marker for the current round
 * and a radio button for the selection. When the row is selectable, a tap on either the button or
 * the whole row reports a round number to the listener. Otherwise the title takes the divider
 * color and the button is disabled. Each bind sets the visible state of every view again, so a
 * recycled holder shows nothing left over from an earlier round.
 */
package com.belderex.norverix.view_holders

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.norverix.R
import com.belderex.norverix.interfaces.OnRoundsClickListener
import com.belderex.models.Round

class RoundsRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val radioBtn = itemView.findViewById<RadioButton>(R.id.radio_button)!!
    val currentRoundBall = itemView.findViewById<ImageView>(R.id.current_round)!!
    val roundTitle = itemView.findViewById<TextView>(R.id.round_title)!!
    val roundDate = itemView.findViewById<TextView>(R.id.round_dates)!!
    val row = itemView.findViewById<ConstraintLayout>(R.id.rounds_row_holder)!!

    /**
     * The caller decides which round is selected, which is current and which can be picked; this
     * method only reflects those flags.
     */
    fun bind(round: Round, roundDates: String, isSelectedRound: Boolean, isCurrentRound: Boolean, selectable: Boolean, onRoundsClickListener: OnRoundsClickListener) {
        roundTitle.text = round.title
        radioBtn.isChecked = isSelectedRound
        roundDate.text = roundDates
        currentRoundBall.visibility = if(isCurrentRound) View.VISIBLE else View.GONE
        radioBtn.isEnabled = selectable
        if(selectable){
            roundTitle.setTextColor(ContextCompat.getColor(itemView.context, com.belderex.R.color.default_text_color))
            // Round numbers are 1-based, adapter positions 0-based
            radioBtn.setOnClickListener {
                // adapterPosition is read when the tap happens, not when the row is bound, so a
                // row that has moved reports its new place. If the row has been removed, the
                // position is -1 and the value sent is 0.
                onRoundsClickListener.onRoundClicked(adapterPosition + 1)
            }
            row.setOnClickListener {
                onRoundsClickListener.onRoundClicked(adapterPosition + 1)
            }
        }else{
            roundTitle.setTextColor(ContextCompat.getColor(itemView.context, com.belderex.R.color.divider_text_color))
            // Replaces a row listener that an earlier selectable bind may have left. The button
            // keeps its old listener, but it is disabled here.
            row.setOnClickListener {  }
        }
        // The theme is applied last, after the checked and enabled state is set on the button.
        AppModule.themeRepo.applyCurrentTheme(itemView.context, radioBtn)
    }
}
