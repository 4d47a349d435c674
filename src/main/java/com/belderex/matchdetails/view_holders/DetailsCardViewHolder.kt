/*
 * Shows a titled card whose inner vertical list draws rows from a HighlightsAdapter given at bind
 * time. The layout manager is set once at construction.
 */
package com.belderex.matchdetails.view_holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.matchdetails.R
import com.belderex.matchdetails.adapters.HighlightsAdapter

class DetailsCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val recyclerView: RecyclerView = itemView.findViewById(R.id.details_row_recycler_view)
    val title: TextView = itemView.findViewById(R.id.details_card_title)

    init {
        recyclerView.layoutManager = LinearLayoutManager(view.context)
    }

    /**
     * Each bind replaces both the title and the adapter, so the inner list redraws from whichever
     * adapter the caller passes.
     */
    fun bind(title: String, adapter: HighlightsAdapter) {
        this.title.text = title
        recyclerView.adapter = adapter
    }
}
