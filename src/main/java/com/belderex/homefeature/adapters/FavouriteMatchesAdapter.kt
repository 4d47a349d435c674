/*
 * Shows a list of base adapter items in which TODAY and CUP_MATCHES items become cards, each
 * holding a nested match list. Every other view type is created and bound by the base adapter,
 * using the news and match listeners passed to it. Each bind of a card builds a fresh nested
 * adapter from that item's data. Each card holder gets its own recycled view pool.
 */
package com.belderex.homefeature.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belderex.R
import com.belderex.adapters.MatchAdapter
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.listeners.CupMatchesClickListener
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener
import com.belderex.listeners.TodayOnClickListener
import com.belderex.view_holders.MatchesCardViewHolder

class FavouriteMatchesAdapter(
	data: List<CyreZaItemAdapter.RecyclerViewItem>,
	val listener: TodayOnClickListener,
	val matchClickListener: OnMatchClickListener,
	onNewsClickListener: OnNewsClickListener,
	private val onCupMatchesClickListener: CupMatchesClickListener? = null
) : CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>(
	onNewsClickListener,
	matchClickListener
) {
	/**
	 * Replaces the inherited items with the given data, keeping its order.
	 */
	init {
		items.run {
			clear()
			data.forEach {
				add(it)
			}
		}
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// Each card gets a new RecycledViewPool, so nested match rows are never shared between
		// cards.
		return when (viewType) {
			// today matches and cup matches are shown as cards with a nested list
			CyreZaItemAdapter.TODAY, CyreZaItemAdapter.CUP_MATCHES -> MatchesCardViewHolder(
				parent.inflate(R.layout.matches_row_card)
			).also { viewHolder ->
				viewHolder.recyclerView.setRecycledViewPool(RecyclerView.RecycledViewPool())
			}
			else -> super.onCreateViewHolder(parent, viewType)
		}
	}
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = items[position]
		// Dispatches on the item's own view type, which has to agree with the type the holder was
		// created for, or the casts below fail.
		when (item.itemViewType) {
			// today matches
			CyreZaItemAdapter.TODAY -> with(item as TodayItem) {
				(holder as MatchesCardViewHolder).bindTodayMatches(
					competition.competitionId,
					competition.name,
					competition.roundTitle,
					MatchAdapter(
						competition.matches,
						holder.itemView.context,
						matchClickListener,
						competition.competitionId
					),
					listener
				)
			}
			// cup matches
			CyreZaItemAdapter.CUP_MATCHES -> with(item as CupMatchesItem) {
				(holder as MatchesCardViewHolder).bindCupMatches(
					competition,
					SingleDayMatchesRowAdapter(
						SingleDayMatchesRowAdapter.createList(competition, matches),
						matchClickListener
					),
					onCupMatchesClickListener
				)
			}
			else -> {
				// Every other item type, such as news, is bound by the base adapter.
				super.onBindViewHolder(holder, position)
			}
		}
	}
}
