/*
 * Binds a list of MatchStat rows, copied into the adapter's items at construction, and gives every
 * row the same home and away team colours.
 */
package com.belderex.matchdetails.adapters

import android.view.ViewGroup
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.matchdetails.R
import com.belderex.matchdetails.view_holders.StatisticsRowViewHolder
import com.belderex.models.MatchStat

class StatisticsAdapter(items: List<MatchStat>, private val homeTeamColor: Int, private val awayTeamColor: Int) : CyreZaSimpleAdapter<MatchStat, StatisticsRowViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticsRowViewHolder {
        return StatisticsRowViewHolder(parent.inflate(R.layout.statistics_row))
    }

    override fun onBindViewHolder(holder: StatisticsRowViewHolder, position: Int) {
        // The colours are fixed per adapter, so changing them needs a new StatisticsAdapter, which
        // MatchStatsAdapter builds on each bind.
        holder.bind(items[position], homeTeamColor, awayTeamColor)
    }

    init {
        this.items.clear()
        this.items.addAll(items)
    }
}
