/*
 * Wraps a row view for the favourites empty state in a RecyclerView holder.
 */
package com.belderex.homefeature.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FavoritesEmptyStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	fun bind() {

	}
}
