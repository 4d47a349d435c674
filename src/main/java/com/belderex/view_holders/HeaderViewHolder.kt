/*
 * Binds the kick-off text into the header row and sets the row's content description, which
 * accessibility services read for the whole row.
 */
package com.belderex.view_holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R

class HeaderViewHolder(view: View): RecyclerView.ViewHolder(view) {

    private val kickOffText: TextView = itemView.findViewById(R.id.matches_kick_off)

    fun bind(kickOff: String, description: String) {
        kickOffText.text = kickOff
        itemView.contentDescription = description
    }

}
