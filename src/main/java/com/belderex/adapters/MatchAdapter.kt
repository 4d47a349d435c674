/*
 * Binds matches to match_row views. Each holder gets the click listener, the competition id and
 * two ended-status strings that are resolved once from resources. Running matches get the in-play
 * score color and all others the default text color. Across list updates, rows are matched by
 * match id, and only goals, team ids or status decide whether a matched row changed.
 */
package com.belderex.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.belderex.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.listeners.OnMatchClickListener
import com.belderex.models.Match
import com.belderex.view_holders.MatchRowViewHolder

/**
 * competitionId defaults to 0 when not given and is passed unchanged to every bound row.
 */
class MatchAdapter(items: List<Match>, context: Context, private val listener: OnMatchClickListener, val competitionId: Int = 0) :
    CyreZaSimpleAdapter<Match, MatchRowViewHolder>() {

    /**
     * Both colors are looked up once here, so binding only picks one of them per row.
     */
    private val scoreDefaultColor: Int = ContextCompat.getColor(context, R.color.default_text_color)
    private val scoreRunningColor: Int = ContextCompat.getColor(context, R.color.match_in_play)

    private val afterExtraTimeString = context.getString(R.string.match_status_ended_after_extra_time)
    private val afterPenaltiesString = context.getString(R.string.match_status_ended_after_penalties)

    init {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchRowViewHolder =
        MatchRowViewHolder(parent.inflate(R.layout.match_row))

    override fun onBindViewHolder(holder: MatchRowViewHolder, position: Int) {
        val clickedItem = items[position]

        holder.bind(
            match = clickedItem,
            textColor = if (clickedItem.isRunning()) scoreRunningColor else scoreDefaultColor,
            listener = listener,
            afterExtraTimeString = afterExtraTimeString,
            afterPenaltiesString = afterPenaltiesString,
            competitionId = competitionId,
        )
    }

    /**
     * Identity is matchId alone, so a match that keeps its id is treated as the same row even if
     * its teams or score change.
     */
    override fun areItemsTheSame(oldItem: Match, newItem: Match, oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItem.matchId == newItem.matchId

    /**
     * only goals, team ids and the match status count as a content change; any other field differing
     * between old and new is ignored by this check
     */
    override fun areContentsTheSame(oldItem: Match, newItem: Match, oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItem.homeTeamGoals == newItem.homeTeamGoals && oldItem.awayTeamGoals == newItem.awayTeamGoals &&
                oldItem.homeTeamId == newItem.homeTeamId && oldItem.awayTeamId == newItem.awayTeamId &&
                oldItem.status == newItem.status
}
