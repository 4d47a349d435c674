/*
 * Holds a section header row: bind sets the header text, and the divider view is public so code
 * outside the holder can reach it.
 */
package com.fentalix.inapppurchase.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.R

class HeaderRowViewHolder(
    view: View
) :
    RecyclerView.ViewHolder(view) {
    private val header: TextView = itemView.findViewById(R.id.header_text)
    val divider: View = itemView.findViewById(R.id.divider)


    fun bind(value: String) {
        header.text = value
    }
}
