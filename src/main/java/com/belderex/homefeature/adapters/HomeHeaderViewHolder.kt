/*
 * Binds a header row: sets the title text and passes clicks on the title view to the given
 * callback.
 */
package com.belderex.homefeature.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.util.ui.HeaderTextView
import com.belderex.homefeature.R

class HomeHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView = itemView.findViewById<HeaderTextView>(R.id.home_header_title)

    fun bind(title: String, onClick: () -> Unit) {
        titleView.text = title
        titleView.setOnClickListener {
            onClick.invoke()
        }
    }
}
