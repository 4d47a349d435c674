package com.belderex.homefeature.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Callback a row uses to ask its host to start dragging it.
 */
interface OnCompetitionReordered {
    fun startDrag(viewHolder: RecyclerView.ViewHolder)
}
