/*
 * Lists match events and uses one of two row layouts, chosen by whether the event's teamId matches
 * the home team. getItemViewType decides the layout code, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder gives each holder its event with an alternating background.
 */
package com.belderex.matchdetails.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.matchdetails.R
import com.belderex.matchdetails.view_holders.MatchDetailRowViewHolder
import com.belderex.models.MatchDetail

class HighlightsAdapter(items: List<MatchDetail>, private val homeTeamId: Int, private val awayTeamId: Int, val context: Context) : CyreZaSimpleAdapter<MatchDetail, MatchDetailRowViewHolder>() {

    companion object {
        private const val LEFT: Int = 1
        private const val RIGHT: Int = 2
    }

    /**
     * Holds 0, a fully transparent color, which applies to even positions.
     */
    private var firstBackgroundColor: Int = 0
    private val secondBackgroundColor: Int = ContextCompat.getColor(context, R.color.details_second_item_background)

    init {
        this.items.let {
            it.clear()
            it.addAll(items)
        }
    }

    /**
     * Only the codes that getItemViewType returns reach this method, so the other branch fails
     * fast on any other value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchDetailRowViewHolder =
            when (viewType) {
                LEFT -> MatchDetailRowViewHolder(parent.inflate(R.layout.match_detail_row_left))
                RIGHT -> MatchDetailRowViewHolder(parent.inflate(R.layout.match_detail_row_right))
                else -> throw AssertionError("unknown item view type")
            }

    override fun onBindViewHolder(holder: MatchDetailRowViewHolder, position: Int) {
        holder.bind(items[position], if (position % 2 == 0) firstBackgroundColor else secondBackgroundColor)
    }

    /**
     * A teamId equal to homeTeamId selects LEFT; every other id, including unknown ones, selects
     * RIGHT.
     */
    override fun getItemViewType(position: Int) =
            items[position].teamId.let {
                if (it == homeTeamId) LEFT else RIGHT
            }
}
