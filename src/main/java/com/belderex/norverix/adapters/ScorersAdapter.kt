/*
 * Adds a scorers card view type to CyreZaItemAdapter; each card holds its own nested list of
 * scorer rows. Every other view type is created and bound by the base adapter.
 */
package com.belderex.norverix.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belderex.norverix.R
import com.belderex.norverix.view_holders.ScorerCardViewHolder
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener

class ScorersAdapter(onNewsClickListener: OnNewsClickListener, onMatchClickListener: OnMatchClickListener) :
  CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>(onNewsClickListener, onMatchClickListener) {
  
  init {
    items.clear()
    items.addAll(items)
  }
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    when (viewType) {
      CyreZaItemAdapter.SCORERS -> {
        val scorerViewHolder = ScorerCardViewHolder(parent.inflate(R.layout.score_card))
        // Each new card gets a fresh pool of its own, so its nested row views are recycled only
        // within that card.
        val viewPool = RecyclerView.RecycledViewPool()
        scorerViewHolder.recyclerView.setRecycledViewPool(viewPool)
        scorerViewHolder
      }
      else        -> super.onCreateViewHolder(parent, viewType)
    }
  
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]
    when (item.itemViewType) {
      CyreZaItemAdapter.SCORERS -> {
        // These casts rely on onCreateViewHolder creating a ScorerCardViewHolder for the SCORERS
        // type.
        item as CyreZaItemAdapter.ScorersItem
        holder as ScorerCardViewHolder
        // A new ScorersRowAdapter is built from this item's scorersData on every bind.
        holder.bind(ScorersRowAdapter(item.scorersData, holder.itemView.context))
      }
      else        -> super.onBindViewHolder(holder, position)
    }
  }
}
