/*
 * Lists competition groups as a flat list, with a header row for each group followed by that
 * group's competitions. A competition is marked checked when its id appears in the on-home list.
 * Headers get view type 2 and the header layout, and all other rows use the base view type and the
 * competition row layout. Clicking a row flips that item's isChecked in place before forwarding
 * the click. Later binds therefore show the new state without rebuilding the list.
 */
package com.belderex.homefeature.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnCompetitionClickListener
import com.belderex.homefeature.models.CompetitionGroup
import com.belderex.homefeature.view_holders.FavouriteCompetitionRowViewHolder
import com.belderex.homefeature.view_holders.HeaderRowViewHolder
import com.belderex.models.coredata.Competition

class FavouriteCompetitionsAdapter(
	items: List<SectionItem>,
	val listener: OnCompetitionClickListener
) : CyreZaSimpleAdapter<FavouriteCompetitionsAdapter.SectionItem, RecyclerView.ViewHolder>() {
	
	init {
		this.items.clear()
		this.items.addAll(items)
	}
	
	override fun areItemsTheSame(
		oldItem: SectionItem,
		newItem: SectionItem,
		oldItemPosition: Int,
		newItemPosition: Int
	): Boolean {
		// Uses full equality, so a competition item whose isChecked changed is treated as a
		// different item by this check.
		return oldItem == newItem
	}
	
	/**
	 * The view type is chosen from isHeader alone.
	 */
	interface SectionItem {
		fun isHeader(): Boolean
	}
	
	/**
	 * Equality uses only the name, so two headers with the same name are equal.
	 */
	data class FavouriteCompetitionHeader(val name: String) : SectionItem {
		override fun equals(other: Any?): Boolean {
			if (other == null || other !is FavouriteCompetitionHeader) return false
			return this.name == other.name
		}
		
		override fun hashCode(): Int {
			return this.name.hashCode()
		}
		
		override fun isHeader(): Boolean =
			true
	}
	
	/**
	 * isChecked is mutable because the row click handler toggles it on this same instance.
	 */
	data class FavouriteCompetitionItem(val competition: Competition, var isChecked: Boolean) :
		SectionItem {
		override fun equals(other: Any?): Boolean {
			if (other == null || other !is FavouriteCompetitionItem) return false
			return this.competition == other.competition && this.isChecked == other.isChecked
		}
		
		override fun hashCode(): Int {
			// Combines both fields, matching equals, so a toggled item also hashes differently.
			return this.competition.hashCode() * 31 + isChecked.hashCode()
		}
		
		override fun isHeader(): Boolean =
			false
	}
	
	companion object {
		private const val TYPE_HEADER = 2
		fun createList(
			competitionGroups: List<CompetitionGroup>,
			onHomeList: List<Competition>,
		) = buildList {
			// A group "A" holding X and Y, with Y on the home list, yields [Header(A), X
			// unchecked, Y checked]. An empty group still adds its header.
			competitionGroups.forEach { group ->
				addAll(
					listOf(FavouriteCompetitionHeader(group.name)) + group.competitions
						.map { competition ->
							FavouriteCompetitionItem(
								competition,
								onHomeList.firstOrNull { it.id == competition.id }?.let { true }
									?: false
							)
						}
				)
			}
		}
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
		when (viewType) {
			TYPE_HEADER -> HeaderRowViewHolder(parent.inflate(R.layout.row_header))
			else -> FavouriteCompetitionRowViewHolder(parent.inflate(R.layout.row_add_competitions))
		}
	
	override fun getItemViewType(position: Int): Int {
		// Non-header rows defer to the base type, which onCreateViewHolder maps to the competition
		// row layout.
		return if (items[position].isHeader()) TYPE_HEADER else super.getItemViewType(position)
	}
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder.itemViewType) {
			TYPE_HEADER -> {
				val item = items[position] as FavouriteCompetitionHeader
				with(holder as HeaderRowViewHolder) {
					bind(item.name)
					// Hides the divider only for a header at position 0, so the first section has
					// no line above it.
					this.divider.visibility = if (position == 0) View.GONE else View.VISIBLE
				}
			}
			else -> {
				val item = items[position] as FavouriteCompetitionItem
				(holder as FavouriteCompetitionRowViewHolder).bind(
					item.competition, item.isChecked, object : OnCompetitionClickListener {
						override fun onCompetitionClicked(competition: Competition) {
							// Flips the stored flag before forwarding, so the next bind of this
							// position shows the toggled state.
							item.isChecked = !item.isChecked
							listener.onCompetitionClicked(competition)
						}
					}
				)
			}
		}
	
	}
}
