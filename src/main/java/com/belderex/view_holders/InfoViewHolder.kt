/*
 * Shows one line of info text in a list row; bind replaces the text.
 */
package com.belderex.view_holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R

class InfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val infoText: TextView = view.findViewById(R.id.info_text)

    fun bind(info: String) {
        infoText.text = info
    }
}
