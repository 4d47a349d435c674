package com.belderex.core.util.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * View holder that steps out of tight margins and paddings
 *
 * Subclasses actually need to perform the adjustment
 */
open class UnconstrainedViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * The default does nothing. Only subclasses that override it react to the padding.
     */
    open fun onCalculatePadding(padding: Int) {
    }
}
