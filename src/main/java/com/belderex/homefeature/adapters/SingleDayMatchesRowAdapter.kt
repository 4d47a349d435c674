/*
 * Turns a competition's matches into one flat list in which each kick-off time header is followed
 * by its matches, and shows that list in a RecyclerView. The companion's createList builders
 * produce the SectionItem list, and the constructor copies it into the inherited items. Each
 * item's viewType then decides which view holder onCreateViewHolder inflates and how
 * onBindViewHolder fills it. Headers format their kick-off timestamp using the device's 12/24-hour
 * setting. Match rows are colored by whether the match is running and get the click listener and
 * the competition id.
 */
package com.belderex.homefeature.adapters

import android.content.Context
import android.text.format.DateFormat
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belderex.R
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.TodayUtils
import com.belderex.core.util.ui.inflate
import com.belderex.listeners.OnMatchClickListener
import com.belderex.models.Match
import com.belderex.models.TodayCompetition
import com.belderex.models.TodayCompetitionV2
import com.belderex.view_holders.EmptyViewHolder
import com.belderex.view_holders.HeaderViewHolder
import com.belderex.view_holders.MatchRowViewHolder

class SingleDayMatchesRowAdapter(
    data: List<SectionItem>,
    val matchClickListener: OnMatchClickListener
) :
    CyreZaSimpleAdapter<SingleDayMatchesRowAdapter.SectionItem, RecyclerView.ViewHolder>() {
    var competitionId: Int = -1

    /**
     * Clears any existing contents so the adapter starts with exactly the given list.
     */
    init {
        items.clear()
        items.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than HEADER or MATCH falls back to an empty card, though the
        // SectionItem classes shown only report those two.
        return when (viewType) {
            HEADER -> HeaderViewHolder(parent.inflate(R.layout.match_kick_off_header))
            MATCH -> MatchRowViewHolder(parent.inflate(R.layout.match_row))
            else -> EmptyViewHolder(parent.inflate(R.layout.empty_card))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER -> {
                // These casts depend on the item's class matching its viewType; an item that
                // reports HEADER but is not a TimeHeaderItem would throw ClassCastException.
                val item = items[position] as TimeHeaderItem
                val viewHolder = holder as HeaderViewHolder
                val kickOffTime = TodayUtils.calculateSameDayKickOff(
                    item.kickOffTime,
                    is24format = DateFormat.is24HourFormat(holder.itemView.context),
                    resources = holder.itemView.resources
                )
                viewHolder.bind(kickOffTime, "Kick off time: $kickOffTime")
            }
            MATCH -> {
                val context = holder.itemView.context
                val item = items[(position)] as MatchItem

                val colorPrimary = ContextCompat.getColor(context, R.color.default_text_color)
                val secondary = ContextCompat.getColor(context, R.color.match_in_play)

                val strAET = context.getString(R.string.match_status_ended_after_extra_time)
                val strPEN = context.getString(R.string.match_status_ended_after_penalties)

                // Running matches use the in-play color; every other match uses the default text
                // color.
                val color = when {
                    item.match.isRunning() -> secondary
                    else -> colorPrimary
                }
                (holder as MatchRowViewHolder).bind(
                    item.match,
                    color,
                    matchClickListener,
                    strAET,
                    strPEN,
                    item.competitionId
                )
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view type comes straight from the item, so a new SectionItem type must be handled in
     * both onCreateViewHolder and onBindViewHolder; onBindViewHolder binds nothing for an
     * unhandled type.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun clear(animation: Boolean) {
        items.clear()
    }

    companion object {
        const val HEADER = 1001
        const val MATCH = 1002
        /**
         * Two kick-off groups holding 2 and 1 matches give header, match, match, header, match,
         * which is five items.
         */
        fun createList(data: TodayCompetitionV2, context: Context): List<SectionItem> {
            return mutableListOf<SectionItem>().apply {
                data.matches.forEach { matches ->
                    add(TimeHeaderItem(matches.kickOff))
                    addAll(matches.matches.map {
                        MatchItem(data.competitionId, it)
                    })
                }
            }
        }

        /**
         * Builds the same header-then-matches layout, but the groups come from listOfCupMatches,
         * and data supplies only the competition id.
         */
        fun createList(
            data: TodayCompetition,
            listOfCupMatches: List<CyreZaItemAdapter.CupMatchesItem.CupMatches>
        ): List<SectionItem> =
            mutableListOf<SectionItem>().apply {
                listOfCupMatches.forEach { matches ->
                    add(TimeHeaderItem(matches.kickOffTime))
                    addAll(matches.matches.map {
                        MatchItem(data.competitionId, it)
                    })
                }
            }
    }

    interface SectionItem {
        val viewType: Int
    }

    data class TimeHeaderItem(val kickOffTime: Long) : SectionItem {
        override val viewType: Int
            get() = HEADER
    }

    data class MatchItem(val competitionId: Int, val match: Match) : SectionItem {
        override val viewType: Int
            get() = MATCH
    }
}
