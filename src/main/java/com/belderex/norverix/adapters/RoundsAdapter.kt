/*
 * Shows competition rounds, one row per round, and tracks which row is selected. createList builds
 * the RoundItem list from Round models and the adapter copies it. Each item is bound to a
 * RoundsRowViewHolder. On a click the adapter moves the selected flag, then passes the round
 * number to the outer listener.
 */
package com.belderex.norverix.adapters

import android.view.ViewGroup
import com.belderex.norverix.R
import com.belderex.norverix.interfaces.OnRoundsClickListener
import com.belderex.norverix.view_holders.RoundsRowViewHolder
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.CompetitionUtils
import com.belderex.core.util.ui.inflate
import com.belderex.models.Round

class RoundsAdapter(items: List<RoundItem>, private val listener: OnRoundsClickListener) :
  CyreZaSimpleAdapter<RoundsAdapter.RoundItem, RoundsRowViewHolder>() {
  
  companion object {
    /**
     * Round numbers are 1-based and list indexes are 0-based. A selectedRound of -1 falls back to
     * the current round, so currentRound 3 marks index 2 as selected. Only the first
     * selectableRounds items are selectable.
     */
    fun createList(
      items: List<Round>,
      selectedRound: Int,
      currentRound: Int,
      selectableRounds: Int,
    ): List<RoundItem> = items.mapIndexed { i, round ->
      val position = i + 1
      val roundDates = CompetitionUtils.formatRoundDates(round.start, round.end)
      RoundItem(
        round = round,
        roundDates = roundDates,
        isCurrentRound = position == currentRound,
        isSelectedRound = if (selectedRound == -1) i == currentRound - 1 else i == selectedRound - 1,
        selectable = i < selectableRounds
      )
    }
  }
  
  /**
   * Starts at the last index, or -1 for an empty list, until a bound item reports that it is
   * selected.
   */
  private var selectedRoundPosition = items.size - 1
  
  data class RoundItem(
    val round: Round,
    val roundDates: String,
    var isCurrentRound: Boolean,
    var isSelectedRound: Boolean,
    val selectable: Boolean,
  )
  
  init {
    this.items.clear()
    this.items.addAll(items)
  }
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoundsRowViewHolder {
    return RoundsRowViewHolder(parent.inflate(R.layout.rounds_row))
  }
  
  override fun onBindViewHolder(holder: RoundsRowViewHolder, position: Int) {
    val item = items[position]
    if (item.isSelectedRound) selectedRoundPosition = position
    
    holder.bind(
      round = item.round,
      roundDates = item.roundDates,
      isSelectedRound = item.isSelectedRound,
      isCurrentRound = item.isCurrentRound,
      selectable = item.selectable,
      onRoundsClickListener = object : OnRoundsClickListener {
        override fun onRoundClicked(roundNumber: Int) {
          // roundNumber is 1-based, so round 4 maps to index 3. The outer listener is called even
          // when that round is already selected.
          if (roundNumber - 1 != selectedRoundPosition) {
            val previousRoundItem = roundNumber - 1
            if (previousRoundItem >= 0) {
              // This changes only the stored items; the rows show the new state the next time they are
              // bound.
              if (selectedRoundPosition in items.indices) items[selectedRoundPosition].isSelectedRound = false
              items[previousRoundItem].isSelectedRound = true
              selectedRoundPosition = previousRoundItem
            }
          }
          
          listener.onRoundClicked(roundNumber)
        }
      })
  }
}
