/*
 * Turns a list of push-group competitions into a flat list of section rows and shows them in a
 * RecyclerView with two kinds of row. createList emits each competition's header followed by its
 * teams, adjusting hard-to-read team colours along the way. getItemViewType marks the headers, and
 * that choice decides which holder onCreateViewHolder builds and which cast onBindViewHolder
 * makes. Team taps go to the listener.
 */
package com.belderex.homefeature.adapters

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.getHighContrastForegroundColor
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.view_holders.HeaderRowViewHolder
import com.belderex.homefeature.view_holders.ThemeSettingsTeamViewHolder
import com.belderex.models.PushGroupCompetition
import com.belderex.models.PushGroupTeam

class ThemeSettingsTeamAdapter(val listener: OnThemeSettingsTeamClickListener) :
    CyreZaSimpleAdapter<ThemeSettingsTeamAdapter.SectionItem, RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type for header rows; any other value from getItemViewType is treated as a team
         * row.
         */
        private const val TYPE_HEADER = 2

        /**
         * Order is kept: competitions A (teams t1, t2) and B (t3) give [header A, t1, t2, header
         * B, t3], and a competition without teams still yields its header.
         */
        fun createList(pushGroups: List<PushGroupCompetition>): List<SectionItem> {
            return if (pushGroups.isNotEmpty()){
                pushGroups.flatMap { competition ->
                    listOf(TeamHeader(competition.name)) +
                            competition.teams.map {
                                // Replace a low-contrast secondary colour with a readable one on the primary colour
                                if (!it.primaryColor.isNullOrBlank() && !it.secondaryColor.isNullOrBlank() &&
                                    ColorUtils.calculateContrast(
                                        Color.parseColor(it.secondaryColor),
                                        Color.parseColor(it.primaryColor)
                                    ) < 3.5
                                ) {
                                    // The replacement colour is requested with ratio 4.5, which is
                                    // higher than the 3.5 that triggers it. Integer.toHexString of
                                    // an ARGB int gives for example "ff000000" for opaque black,
                                    // so the string becomes "#ff000000", an #AARRGGBB form that
                                    // Color.parseColor reads. A non-blank colour that
                                    // Color.parseColor cannot parse throws an exception above.
                                    TeamItem(
                                        it.copy(
                                            secondaryColor = "#" + Integer.toHexString(
                                                getHighContrastForegroundColor(
                                                    Color.parseColor(it.primaryColor),
                                                    4.5
                                                )
                                            )
                                        )
                                    )
                                } else {
                                    // Teams with a missing or blank colour, or with enough
                                    // contrast, pass through unchanged.
                                    TeamItem(it)
                                }

                            }
                }
            } else {
                emptyList()
            }
        }
    }

    /**
     * isHeader alone decides the view type, so TeamHeader and TeamItem must keep their fixed
     * values.
     */
    interface SectionItem {
        val isHeader : Boolean
    }

    data class TeamItem(
        val pushGroupTeam: PushGroupTeam
    ) : ThemeSettingsTeamAdapter.SectionItem {
        override val isHeader = false
    }

    data class TeamHeader(
        val name: String
    ) : ThemeSettingsTeamAdapter.SectionItem {
        override val isHeader = true
    }

    interface OnThemeSettingsTeamClickListener {
        fun onThemeSettingsTeamClicked(team: PushGroupTeam, newPosition: Int)
    }

    init {
        items.clear()
        items.addAll(items)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType != TYPE_HEADER) {
            ThemeSettingsTeamViewHolder(
                parent.inflate(
                    R.layout.row_theme_team
                )
            )
        } else {
            HeaderRowViewHolder(
                parent.inflate(
                    R.layout.row_header
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType != TYPE_HEADER) {
            // The cast holds only while every non-header row is a TeamItem; any other SectionItem
            // would throw ClassCastException.
            val item = items[position] as ThemeSettingsTeamAdapter.TeamItem
            (holder as ThemeSettingsTeamViewHolder).bind(item.pushGroupTeam, listener, position)
        } else {
            val header = items[position] as ThemeSettingsTeamAdapter.TeamHeader
            (holder as HeaderRowViewHolder).let { headerViewHolder ->
                headerViewHolder.bind(header.name)
                // The divider is hidden only for a header at position 0, so the list does not
                // start with a line.
                headerViewHolder.divider.visibility =
                    if (position == 0) View.GONE else View.VISIBLE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isHeader) {
            TYPE_HEADER
        } else {
            super.getItemViewType(position)
        }
    }
}
