/*
 * Card item that wraps an inner vertical list of scorers. The list gets its layout manager once at
 * creation and receives an adapter on each bind.
 */
package com.belderex.norverix.view_holders

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belderex.norverix.R
import com.belderex.norverix.adapters.ScorersRowAdapter

class ScorerCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val recyclerView: RecyclerView

    init {
        recyclerView = itemView.findViewById(R.id.scorers_row_recycler_view)
        // The inner list's size is not fixed, so changes in the adapter's content can change its
        // height.
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
    }

    fun bind(childAdapter: ScorersRowAdapter){
        recyclerView.adapter = childAdapter
    }
}
