/*
 * Holds a section header row: bind only sets the text, while divider stays public and bind never
 * touches it.
 */
package com.belderex.homefeature.view_holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belderex.homefeature.R

class HeaderRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val header: TextView = itemView.findViewById(R.id.header_text)
    val divider: View = itemView.findViewById(R.id.divider)
    fun bind(value: String) {
        header.text = value
    }
}
