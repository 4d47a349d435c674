/*
 * Hosts a nested vertical list inside one row of an outer RecyclerView: the layout manager is set
 * once when the holder is created, and each bind only swaps in that row's child adapter.
 */
package com.belderex.view_holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.models.PunishmentDetail

class PunishmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val recyclerView: RecyclerView = itemView.findViewById(R.id.punishment_recycler_view)

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
    }

    fun bind(childAdapter: CyreZaSimpleAdapter<PunishmentDetail, PunishmentRowViewHolder>) {
        recyclerView.adapter = childAdapter
    }
}
