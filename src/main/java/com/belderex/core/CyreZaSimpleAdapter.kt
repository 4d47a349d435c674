/*
 * Adapter for incoming items that are already adapter items, so they pass through unchanged. Both
 * diff checks use equals, so an item whose content changed counts as removed and inserted, not
 * updated.
 */
package com.belderex.core

import androidx.recyclerview.widget.RecyclerView

abstract class CyreZaSimpleAdapter<S, T : RecyclerView.ViewHolder> : CyreZaAdapter<S, S, T>() {

    override fun transformNewItemsToAdapterItems(newItems: List<S>): List<S> = newItems

    override fun areItemsTheSame(oldItem: S, newItem: S, oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: S, newItem: S, oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItem == newItem
    }
}
