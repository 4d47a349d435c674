/*
 * Binds a row so that a tap anywhere on it calls the listener's onHomeEmptyClicked.
 */
package com.belderex.homefeature

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belderex.homefeature.listener.HomeItemListener

class EmptyFavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(navigationListener : HomeItemListener.View) {
        itemView.setOnClickListener {
            navigationListener.onHomeEmptyClicked()
        }
    }
}
