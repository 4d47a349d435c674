/*
 * Holds an inner vertical list of rounds inside an outer list item. The layout manager is attached
 * once when the holder is created, and each bind swaps in the given adapter.
 */
package com.belderex.norverix.view_holders

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belderex.norverix.R
import com.belderex.norverix.adapters.RoundsAdapter

class RoundsViewHolder(view: View): RecyclerView.ViewHolder(view) {

    val recyclerView:RecyclerView = itemView.findViewById(R.id.rounds_recycler_view)

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
    }

    fun bind(roundsRowAdapter: RoundsAdapter){
        recyclerView.adapter = roundsRowAdapter
    }
}
