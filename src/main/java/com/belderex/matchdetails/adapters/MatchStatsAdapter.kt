/*
 * Shows a match statistics card through CyreZaItemAdapter, creating and binding the STATS view
 * type itself and delegating every other type to the base class. Binding wraps the item's
 * statistics and team colours in a new StatisticsAdapter for the card's nested list.
 */
package com.belderex.matchdetails.adapters

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.listeners.OnNewsClickListener
import com.belderex.matchdetails.R
import com.belderex.matchdetails.view_holders.MatchStatsCardViewHolder
import com.belderex.models.MatchStat

class MatchStatsAdapter(newsClickListener: OnNewsClickListener) : CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>(newsClickListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CyreZaItemAdapter.STATS -> {
                val holder =  MatchStatsCardViewHolder(parent.inflate(R.layout.match_stats_row_card))
                // A fresh pool per card keeps nested statistic rows from being recycled across
                // cards.
                val pool = RecyclerView.RecycledViewPool()
                holder.recyclerView.setRecycledViewPool(pool)
                holder
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CyreZaItemAdapter.STATS -> {
                val layout = holder as MatchStatsCardViewHolder
                val item: CyreZaItemAdapter.RecyclerViewItem = items[position]
                val data = item as CyreZaItemAdapter.StatsItem
                // statistics is asserted non-null, so a stats item without it throws
                // NullPointerException.
                val stats: List<MatchStat> = data.data.statistics!!
                // A blank colour string becomes 0 instead of being parsed. A non-blank one must be
                // in a format Color.parseColor accepts, or it throws IllegalArgumentException.
                val homeColor = if (data.data.homeTeamColor.isNotBlank()) Color.parseColor(data.data.homeTeamColor) else 0
                val awayColor = if (data.data.awayTeamColor.isNotBlank()) Color.parseColor(data.data.awayTeamColor) else 0
                layout.bind(StatisticsAdapter(stats, homeColor, awayColor))
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    init {
        items.clear()
        items.addAll(items)
    }
}
