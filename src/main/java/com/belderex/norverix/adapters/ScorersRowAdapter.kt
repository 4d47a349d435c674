/*
 * Lists the scorer rows inside a scorers card. Each Scorer is bound to a row holder with a flag
 * for its rank, and the divider is hidden on the last row.
 */
package com.belderex.norverix.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.belderex.norverix.R
import com.belderex.norverix.view_holders.ScorersRowViewHolder
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.models.Scorer

class ScorersRowAdapter(items: List<Scorer>, val context: Context) :
  CyreZaSimpleAdapter<Scorer, ScorersRowViewHolder>() {
  
  init {
    this.items.clear()
    this.items.addAll(items)
  }
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScorersRowViewHolder {
    return ScorersRowViewHolder(parent.inflate(R.layout.scorers_row))
  }
  
  override fun onBindViewHolder(holder: ScorersRowViewHolder, position: Int) {
    val player = items[position]
    // isTied is true for the first row and wherever position differs from the row above, so
    // positions 1, 2, 2 give true, true, false.
    val isTied = position == 0 || items[position - 1].position != player.position
    holder.bind(player, isTied)
    if (position == items.size - 1) holder.divider.visibility = View.INVISIBLE
  }
}
