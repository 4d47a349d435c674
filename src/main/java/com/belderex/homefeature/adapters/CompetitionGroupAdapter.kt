/*
 * Shows competitions as draggable rows in a RecyclerView. Each row is bound with the shared list
 * state, whether its id is in the favourite set, the optional reorder customizer and its position.
 * During a drag, onItemMove reorders the items list in place one step at a time. onItemDrop then
 * sends the whole new order of competitions to the click listener. setListState rebinds every row,
 * while setCurrentFavorites only replaces the favourite ids read at the next bind.
 */
package com.belderex.homefeature.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.HomeItemTouchHelperAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnCompetitionClickListener
import com.belderex.homefeature.view_holders.CompetitionRowViewHolder
import com.belderex.models.coredata.Competition

class CompetitionGroupAdapter(
	items: List<CompetitionGroupAdapter.AllCompetitionItem>,
	val listener: OnCompetitionClickListener,
	var state: CompetitionGroupState = CompetitionGroupState.DEFAULT,
	var customizer: OnCompetitionReordered? = null,
) :
	CyreZaSimpleAdapter<CompetitionGroupAdapter.AllCompetitionItem, RecyclerView.ViewHolder>(), HomeItemTouchHelperAdapter {
	
	/**
	 * Replaces whatever the inherited items list holds with the constructor list, keeping its
	 * order.
	 */
	init {
		this.items.clear()
		this.items.addAll(items)
	}
	
	/**
	 * Favourite competition ids, checked with contains at bind time, so duplicates have no effect.
	 */
	private val favorites: MutableList<Int> = mutableListOf()
	
	companion object {
		enum class CompetitionGroupState {
			DEFAULT,
			FAVORITE,
			EDIT
		}
		
		// Makes one item per competition, paired with its currentRound, in the input order.
		fun createList(competitions: List<Competition>) =
			competitions.map {
				AllCompetitionItem(
					it, it.currentRound
				)
			}
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
		CompetitionRowViewHolder(parent.inflate(R.layout.row_all_competitions))
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(items[position]).let { item ->
			(holder as CompetitionRowViewHolder).bind(
				item.competition,
				listener,
				state,
				favorites.contains(item.competition.id),
				customizer,
				position
			)
		}
	}
	
	/**
	 * Equality and hash look only at competition, so the same competition at round 3 and at round
	 * 4 counts as equal.
	 */
	data class AllCompetitionItem(val competition: Competition, val round: Int) {
		override fun equals(other: Any?): Boolean {
			if (other == null || other !is AllCompetitionItem) return false
			return this.competition == other.competition
		}
		
		override fun hashCode(): Int {
			return this.competition.hashCode()
		}
	}
	
	fun setListState(newState: CompetitionGroupState) {
		state = newState
		// Rebinds every row, because each holder only receives the state through bind.
		notifyItemRangeChanged(0, itemCount)
	}
	
	fun setCurrentFavorites(currentFavorites: List<Int>) {
		favorites.clear()
		favorites.addAll(currentFavorites)
	}
	
	override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
		// Removes the item, then inserts it. From 0 to 2 in [A,B,C], removing A leaves [B,C], and
		// inserting at 2 gives [B,C,A], which matches notifyItemMoved.
		items.add(toPosition, items.removeAt(fromPosition))
		notifyItemMoved(fromPosition, toPosition)
		return true
	}
	
	override fun onItemDrop(fromPosition: Int, toPosition: Int) {
		// Ignores both positions and reports the full current order once, after the drag ends.
		listener.onCompetitionsReordered(items.map { it.competition })
	}
	
	override fun getCardZTranslation(): Float {
		return 5f
	}
}
