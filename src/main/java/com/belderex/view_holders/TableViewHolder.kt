/*
 * Binds the header of one league table together with the nested list of its team rows, and keeps
 * the header's expanded stats columns in step with those rows. bind attaches the child adapter,
 * sets the header's visibility directly for the requested state, then calls setState without
 * animation. setState moves the header through ExpandTableUtils with no team name view. It then
 * notifies every child row with a payload made of the new expanded flag and the animated flag.
 */
package com.belderex.view_holders

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ExpandTableUtils
import com.belderex.models.TableTeam

class TableViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val recyclerView: RecyclerView = itemView.findViewById(R.id.table_recycler_view)

    private val nameView: TextView = itemView.findViewById(R.id.table_name)

    private val gamesPlayedView: TextView = itemView.findViewById(R.id.table_header_matches)
    private val goalDifferenceView = itemView.findViewById<TextView>(R.id.table_header_gd)

    private val expandedStatsView: ConstraintLayout = itemView.findViewById(R.id.table_header_expanded_stats)
    private val wonView: TextView = itemView.findViewById(R.id.table_header_won)
    private val drawView: TextView = itemView.findViewById(R.id.table_header_draw)
    private val lostView: TextView = itemView.findViewById(R.id.table_header_lost)
    private val goalsView: TextView = itemView.findViewById(R.id.table_header_goals)

    private var expanded: Boolean = false

    /**
     * Kept so that setState can notify the rows it shows; it is null until the first bind.
     */
    private var childAdapter: CyreZaSimpleAdapter<TableTeam, TableRowViewHolder>? = null

    init {
        // Vertical scrolling is turned off so the nested table does not scroll inside its row.
        recyclerView.layoutManager = object : LinearLayoutManager(itemView.context) {
            override fun canScrollVertically() = false
        }
    }

    fun bind(tableName: String, childAdapter: CyreZaSimpleAdapter<TableTeam, TableRowViewHolder>, expanded: Boolean) {
        // Stored before the final setState call, which then finds no change and returns, so that
        // call never notifies the child rows.
        this.expanded = expanded
        this.childAdapter = childAdapter

        nameView.text = tableName
        recyclerView.adapter = childAdapter

        expandedStatsView.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
        expandedStatsView.alpha = if (expanded) 1f else 0f

        goalDifferenceView.post {
            goalsView.visibility = if (ExpandTableUtils.hasRoomForGoals(
                    goalDifferenceView,
                    itemView.context
                )
            ) View.VISIBLE else View.GONE
        }
        gamesPlayedView.translationX =
            if (expanded) -ExpandTableUtils.calcOffsetOfPlayedGamesView(expandedStatsView) else 0f

        setState(expanded, animated = false)
    }

    fun setState(expanded: Boolean, animated: Boolean) {
        if (this.expanded == expanded) return
        this.expanded = expanded

        val views = ExpandTableUtils.ExpandTableViews(
            teamNameView = null,
            gamesPlayedView = gamesPlayedView,
            expandedStatsView = expandedStatsView,
            wonView = wonView,
            drawView = drawView,
            lostView = lostView,
            goalsView = goalsView
        )
        val offset = ExpandTableUtils.calcOffsetOfPlayedGamesView(expandedStatsView)

        if (expanded) {
            ExpandTableUtils.expand(
                views = views,
                offset = offset,
                duration = 300,
                animated = animated
            )
        } else {
            ExpandTableUtils.collapse(
                views = views,
                offset = offset,
                duration = 300,
                animated = animated
            )
        }

        // Passes the list of expanded and animated as the change payload for every row from 0 to
        // itemCount. Nothing is notified before the first bind sets childAdapter.
        childAdapter?.notifyItemRangeChanged(0, childAdapter!!.itemCount, listOf(expanded, animated))
    }
}
