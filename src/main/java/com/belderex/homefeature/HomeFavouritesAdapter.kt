/*
 * Supplies a RecyclerView list that mixes favourite competitions with an EMPTY marker placeholder.
 * createList builds the items, and getItemViewType maps each item to 100 for a Competition or to
 * EMPTY for the marker. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * binds that holder with the navigation listener.
 */
package com.belderex.homefeature

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.models.coredata.Competition

class HomeFavouritesAdapter(
        private val elevation: Float,
        private val navigationListener: HomeItemListener.View,
        private val customisationListener: HomeItemListener.User? = null
        ) : CyreZaSimpleAdapter<Any, RecyclerView.ViewHolder>(){

    companion object {
        // Marker item and view type for the "no favourites" placeholder
        const val EMPTY = 200

        /**
         * Appends the EMPTY marker when there is at most one favourite. One favourite gives
         * [competition, EMPTY], none gives [EMPTY], and two or more are returned unchanged.
         */
        fun createList(favorites: List<Competition>) = favorites.run {
            if (size <= 1) {
                plus(EMPTY)
            } else {
                favorites
            }
        } as List<Any>
    }

    /**
     * Competitions match by id, so an edited competition still counts as the same row. The EMPTY
     * marker matches itself by plain equality.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any, oldItemPosition: Int, newItemPosition: Int): Boolean =
            if (oldItem is Competition && newItem is Competition) {
                oldItem.id == newItem.id
            } else {
                oldItem == newItem
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                100 -> FavouriteCompetitionViewHolder(parent.inflate(R.layout.favourites_card))
                EMPTY -> EmptyFavoriteViewHolder(parent.inflate(R.layout.favorites_empty))
                else -> super.createViewHolder(parent, viewType)
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            when (holder) {
                is FavouriteCompetitionViewHolder -> holder.bind(items[position] as Competition, navigationListener)
                is EmptyFavoriteViewHolder -> holder.bind(navigationListener)
                else -> Unit
            }

    override fun getItemViewType(position: Int): Int = when {
        items[position] is Competition -> 100
        items[position] == EMPTY -> EMPTY
        else -> super.getItemViewType(position)
    }
}
