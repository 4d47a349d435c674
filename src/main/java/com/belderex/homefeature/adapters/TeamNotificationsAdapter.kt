/*
 * Shows notification teams grouped by competition, each competition as a header row followed by
 * toggleable team rows. createList flattens PushGroupCompetition objects and a settings array into
 * that list, and getItemViewType separates headers from team rows through isHeader. When a team
 * row is clicked, the bound callback flips the stored isChecked on that TeamItem and then forwards
 * the click to the outer listener.
 */
package com.belderex.homefeature.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnPushGroupTeamClickListener
import com.belderex.homefeature.view_holders.FavouriteTeamsRowViewHolder
import com.belderex.homefeature.view_holders.HeaderRowViewHolder
import com.belderex.models.PushGroupCompetition
import com.belderex.models.PushGroupTeam

class TeamNotificationsAdapter(
    val listener: OnPushGroupTeamClickListener,
    val debugAllTeamsActive: Boolean
) : CyreZaSimpleAdapter<TeamNotificationsAdapter.SectionItem, RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 2

        /**
         * Returns an empty list if either input is empty. Otherwise each competition adds its
         * header, then its teams in order. A team is checked when settings at its bitValue equals
         * 1, so with settings [0, 1, 0] a team with bitValue 1 is checked and one with bitValue 2
         * is not. A bitValue outside the array throws.
         */
        fun createList(
            pushGroups: List<PushGroupCompetition>,
            settings: Array<Int>
        ): List<SectionItem> {
            if (settings.isEmpty() || pushGroups.isEmpty()) {
                return emptyList()
            }

            return buildList {
                for (pushGroup in pushGroups) {
                    addAll(listOf(TeamHeader(pushGroup.name, pushGroup.id)))
                    val teamItems = pushGroup.teams.map { pgt ->
                        TeamItem(pushGroupTeam = pgt, isChecked = settings[pgt.bitValue] == 1)
                    }
                    addAll(teamItems)
                }
            }
        }
    }

    interface SectionItem {
        val isHeader: Boolean
    }

    data class TeamItem(
        val pushGroupTeam: PushGroupTeam,
        var isChecked: Boolean
    ) : SectionItem {
        override val isHeader: Boolean
            get() = false
    }

    data class TeamHeader(val name: String, val id: Int) : SectionItem {
        override val isHeader: Boolean
            get() = true

        // Headers are compared by name only
        override fun equals(other: Any?): Boolean {
            return other is TeamHeader && name == other.name
        }

        /**
         * Uses only name so it stays consistent with equals; two headers with the same name but
         * different ids count as equal.
         */
        override fun hashCode(): Int = name.hashCode()
    }

    init {
        items.clear()
        items.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val itemView = parent.inflate(R.layout.row_header)
                HeaderRowViewHolder(view = itemView)
            }
            else -> {
                FavouriteTeamsRowViewHolder(view = parent.inflate(R.layout.row_add_teams))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_HEADER -> {
                val header = items[position] as TeamHeader
                val headerHolder = holder as HeaderRowViewHolder
                headerHolder.bind(header.name)
                headerHolder.divider.visibility = if (position == 0) View.GONE else View.VISIBLE
            }
            else -> {
                val sectionItem = items[position]
                val teamItem = sectionItem as TeamItem
                val trackTeamHolder = holder as FavouriteTeamsRowViewHolder
                trackTeamHolder.bind(
                    teamItem.pushGroupTeam,
                    teamItem.isChecked,
                    object : OnPushGroupTeamClickListener {
                        override fun onPushGroupTeamClicked(
                            pushGroupTeam: PushGroupTeam,
                            isChecked: Boolean
                        ) {
                            // Toggles the stored flag so a later rebind shows the new state; the
                            // outer listener receives the isChecked supplied by the holder, not
                            // the adapter's stored value.
                            sectionItem.isChecked = !teamItem.isChecked
                            listener.onPushGroupTeamClicked(pushGroupTeam, isChecked)
                        }
                    },
                    debugAllTeamsActive = debugAllTeamsActive
                )
            }
        }
    }

    /**
     * Non-header rows take the base class's view type, and both create and bind treat any type
     * other than TYPE_HEADER as a team row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].isHeader) {
            TYPE_HEADER
        } else {
            super.getItemViewType(position)
        }
    }
}
