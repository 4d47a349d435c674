/*
 * Hosts a nested list of legend rows. The layout manager is set once when the holder is created,
 * and bind only swaps in the adapter supplied by the parent.
 */
package com.belderex.view_holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.models.LegendDetail

class LegendViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val recyclerView: RecyclerView = itemView.findViewById(R.id.legend_recycler_view)

    init {
        // LinearLayoutManager defaults to vertical orientation.
        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
    }

    fun bind(childAdapter: CyreZaSimpleAdapter<LegendDetail, LegendRowViewHolder>) {
        recyclerView.adapter = childAdapter
    }

}
