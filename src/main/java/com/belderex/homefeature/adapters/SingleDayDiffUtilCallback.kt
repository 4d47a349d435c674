/*
 * Compares two snapshots of the single-day list so DiffUtil can work out which rows moved, were
 * added, removed or changed. DiffUtil reads the two sizes, asks areItemsTheSame to pair rows by
 * identity, and calls areContentsTheSame only for pairs that passed that check. Identity is chosen
 * per row type: competitions by id, headers by title.
 */
package com.belderex.homefeature.adapters

import androidx.recyclerview.widget.DiffUtil
import com.belderex.core.CyreZaItemAdapter

class SingleDayDiffUtilCallback(
    private val oldData: List<CyreZaItemAdapter.RecyclerViewItem>,
    private val newData: List<CyreZaItemAdapter.RecyclerViewItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    /**
     * Rows of different types, or of any type other than competition or header, never match, so
     * DiffUtil treats them as one removal plus one insertion rather than an update.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return if (oldData[oldItemPosition] is SingleDayMatchesAdapter.CompetitionItem && newData[newItemPosition] is SingleDayMatchesAdapter.CompetitionItem) {
            // Competition items are the same when their competition ids match
            val oldItem = oldData[oldItemPosition] as SingleDayMatchesAdapter.CompetitionItem
            val newItem = newData[newItemPosition] as SingleDayMatchesAdapter.CompetitionItem
            oldItem.competition.competitionId == newItem.competition.competitionId
        } else if (oldData[oldItemPosition] is SingleDayMatchesAdapter.HeaderItem && newData[newItemPosition] is SingleDayMatchesAdapter.HeaderItem) {
            // Header items are the same when their titles match
            val oldItem = oldData[oldItemPosition] as SingleDayMatchesAdapter.HeaderItem
            val newItem = newData[newItemPosition] as SingleDayMatchesAdapter.HeaderItem
            oldItem.title == newItem.title
        } else {
            false
        }
    }

    /**
     * Competition pairs compare by equals, so a change in any compared field counts as an update.
     * Headers always fall to false here, so a header with an unchanged title is still reported as
     * changed and rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return if (oldData[oldItemPosition] is SingleDayMatchesAdapter.CompetitionItem && newData[newItemPosition] is SingleDayMatchesAdapter.CompetitionItem) {
            val oldItem = oldData[oldItemPosition] as SingleDayMatchesAdapter.CompetitionItem
            val newItem = newData[newItemPosition] as SingleDayMatchesAdapter.CompetitionItem
            oldItem == newItem
        } else {
            false
        }
    }
}
