/*
 * Holds a nested vertical list of match information rows. The layout manager is set once, in init,
 * and each bind only swaps in the adapter it is given.
 */
package com.belderex.matchdetails.view_holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.matchdetails.R
import com.belderex.matchdetails.adapters.MatchInformationAdapter

class MatchInfoViewHolder(view: View): RecyclerView.ViewHolder(view) {

    val recyclerView: RecyclerView = itemView.findViewById(R.id.match_info_recycler_view)

    init {
        recyclerView.layoutManager = LinearLayoutManager(view.context)
    }

    fun bind(adapter: MatchInformationAdapter) {
        // Setting an adapter replaces whatever list the recycled holder showed before.
        recyclerView.adapter = adapter
    }
}
