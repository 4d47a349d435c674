/*
 * Binds one team row of a league table and switches it between a collapsed look, with the team
 * name shown, and an expanded look, with won, drawn, lost and goals columns shown. bind writes
 * every text, color and accessibility description for a TableTeam. It then sets the name and stats
 * views directly for the requested state and calls setState with animation off. setState handles
 * later toggles: it compares the request with the stored flag and hands the views to
 * ExpandTableUtils expand or collapse with a duration of 300.
 */
package com.belderex.view_holders

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.belderex.Constants
import com.belderex.R
import com.belderex.adapters.TableRowAdapter
import com.belderex.core.util.ExpandTableUtils
import com.belderex.core.util.loadWithCaution
import com.belderex.models.TableTeam

class TableRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val teamNameView: TextView = itemView.findViewById(R.id.team_name)
    private val gamesPlayedView: TextView = itemView.findViewById(R.id.table_item_matches)
    private val goalDifferenceView: TextView = itemView.findViewById(R.id.table_item_gd)
    private val pointsView: TextView = itemView.findViewById(R.id.table_item_points)
    private val rankChangeArrowView: ImageView = itemView.findViewById(R.id.rank_change_arrow)
    private val expandedStatsView: ConstraintLayout =
        itemView.findViewById(R.id.table_item_expanded_stats)

    private val wonView: TextView = itemView.findViewById(R.id.table_item_won)
    private val drawView: TextView = itemView.findViewById(R.id.table_item_draw)
    private val lostView: TextView = itemView.findViewById(R.id.table_item_lost)
    private val goalsView: TextView = itemView.findViewById(R.id.table_item_goals)

    private val position: TextView = itemView.findViewById(R.id.league_position)
    private val indicator: View = itemView.findViewById(R.id.indicator)
    private val badge: ImageView = itemView.findViewById(R.id.team_badge)

    private val divider: View = itemView.findViewById(R.id.table_item_seperator_line)

    /**
     * Last state applied to the views. setState returns early when asked for this same state, so
     * bind must store the flag before calling it.
     */
    private var expanded: Boolean = false

    fun bind(
        tableTeam: TableTeam,
        positionIn: Int,
        indicatorColor: ColorStateList,
        colors: TableRowAdapter.TableColors,
        showDivider: Boolean,
        expanded: Boolean
    ) {
        // Stored first, so the closing setState(expanded, animated = false) call sees no change
        // and returns at once. The direct visibility, alpha and translation assignments below are
        // what put a recycled row into the requested state.
        this.expanded = expanded

        teamNameView.let { name ->
            indicator.let {
                it.backgroundTintList = indicatorColor
            }

            tableTeam.let {
                when {
                    // Zero hides the arrow. A positive change points it up at rotation 0 with
                    // colors.arrowUp, and any negative change turns it 180 degrees with
                    // colors.arrowDown; for example, rankChange = -2 gives a downward arrow.
                    tableTeam.rankChange == 0 ->
                        rankChangeArrowView.visibility = View.GONE
                    else -> {
                        rankChangeArrowView.visibility = View.VISIBLE
                        rankChangeArrowView.rotation = when {
                            tableTeam.rankChange > 0 -> 0.0f
                            else -> 180.0f
                        }
                        rankChangeArrowView.setColorFilter(
                            when {
                                tableTeam.rankChange > 0 -> colors.arrowUp
                                else -> colors.arrowDown
                            }
                        )
                    }
                }
            }

            position.let {
                // positionIn is zero-based, so the row at index 0 shows 1, and the content
                // description uses the same one-based number.
                val position = positionIn + 1
                it.text = position.toString()
                it.contentDescription = String.format(
                    it.context.getString(R.string.table_position_content_description),
                    position
                )
            }

            badge.let {
                // Requests a size-64 team icon built from the team id and the
                // needs_inverted_images string resource, shows logo_placeholder until it loads,
                // then crossfades it in.
                it.loadWithCaution(
                    Constants.getTeamIconUrl(
                        tableTeam.id,
                        64,
                        teamNameView.context.resources.getString(R.string.needs_inverted_images)
                    )
                ) {
                    placeholder(R.drawable.logo_placeholder)
                    crossfade(true)
                }
            }

            name.let {
                // The name and the expanded stats are opposites: collapsed shows the name at alpha
                // 1 and the stats at alpha 0, and expanded does the reverse. INVISIBLE rather than
                // GONE keeps their space in the layout.
                it.visibility = if (!expanded) View.VISIBLE else View.INVISIBLE
                it.alpha = if (!expanded) 1f else 0f
                it.text = tableTeam.teamName
                // When isPlaying is true every text in the row uses colors.runningText; otherwise
                // each uses colors.defaultText.
                it.setTextColor(if (tableTeam.isPlaying) colors.runningText else colors.defaultText)
            }

            expandedStatsView.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
            expandedStatsView.alpha = if (!expanded) 0f else 1f

            // Queued with post, so the room check runs after bind returns rather than during it.
            // The goals column is removed with GONE when hasRoomForGoals says there is no room.
            goalDifferenceView.post {
                goalsView.visibility = if (ExpandTableUtils.hasRoomForGoals(
                        goalDifferenceView,
                        itemView.context
                    )
                ) View.VISIBLE else View.GONE
            }

            gamesPlayedView.let {
                it.translationX = when {
                    // When expanded, the played-games column is shifted left by the offset that
                    // calcOffsetOfPlayedGamesView derives from expandedStatsView; setState passes
                    // the same kind of offset to expand and collapse.
                    expanded -> -ExpandTableUtils.calcOffsetOfPlayedGamesView(expandedStatsView)
                    else -> 0f
                }
                it.text = tableTeam.gamesPlayed.toString()
                it.contentDescription =
                    String.format(
                        it.context.getString(R.string.table_games_played_content_description),
                        tableTeam.gamesPlayed
                    )
                it.setTextColor(if (tableTeam.isPlaying) colors.runningText else colors.defaultText)
            }

            goalDifferenceView.let {
                // A plus sign is added only for positive values, so 5 gives "+5", 0 gives "0" and
                // -3 keeps its own minus sign as "-3".
                it.text = "${if (tableTeam.goalDiff > 0) "+" else ""}${tableTeam.goalDiff}"
                // Positive differences get their own description string, while zero and negative
                // values share the default one.
                it.contentDescription = when {
                    tableTeam.goalDiff > 0 -> String.format(
                        it.context.getString(R.string.table_pos_gd_content_description),
                        tableTeam.goalDiff
                    )
                    else -> String.format(
                        it.context.getString(R.string.table_default_gd_content_description),
                        tableTeam.goalDiff
                    )
                }
                it.setTextColor(if (tableTeam.isPlaying) colors.runningText else colors.defaultText)
            }

            pointsView.let {
                it.text = tableTeam.points.toString()
                it.contentDescription =
                    String.format(
                        it.context.getString(R.string.table_points_content_description),
                        tableTeam.points
                    )
                it.setTextColor(if (tableTeam.isPlaying) colors.runningText else colors.defaultText)
            }

            wonView.let {
                it.text = tableTeam.won.toString()
                it.setTextColor(if (tableTeam.isPlaying) colors.runningText else colors.defaultText)
            }

            drawView.let {
                it.text = tableTeam.drawn.toString()
                it.setTextColor(if (tableTeam.isPlaying) colors.runningText else colors.defaultText)
            }

            lostView.let {
                it.text = tableTeam.lost.toString()
                it.setTextColor(if (tableTeam.isPlaying) colors.runningText else colors.defaultText)
            }

            goalsView.let {
                // Shown as goalsFor:goalsAgainst; for example, 21 and 9 give "21:9".
                it.text = "${tableTeam.goalsFor}:${tableTeam.goalsAgainst}"
                it.setTextColor(if (tableTeam.isPlaying) colors.runningText else colors.defaultText)
            }
        }

        // INVISIBLE keeps the divider's space, so rows with and without a divider take the same
        // height.
        divider.visibility = if (showDivider) View.VISIBLE else View.INVISIBLE

        setState(expanded, animated = false)
    }

    /**
     * Does nothing when the requested state equals the stored one. Otherwise it stores the new
     * state, recomputes the offset from expandedStatsView and passes all the row's stats views,
     * including the team name, to expand or collapse.
     */
    fun setState(expanded: Boolean, animated: Boolean) {
        if (this.expanded == expanded) return
        this.expanded = expanded

        val views = ExpandTableUtils.ExpandTableViews(
            teamNameView = teamNameView,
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
    }
}
