/*
 * Restarts the loading placeholder on every bind: the view is reset to fully transparent and
 * hidden, then fades up to 0.56 alpha.
 */
package com.belderex.homefeature.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.util.ui.disappear
import com.belderex.core.util.ui.fadeTo

class HomeLoadingShimmerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
        itemView.apply {
            alpha = 0f
            disappear()
            fadeTo(0.56f, 200, 200)
        }
    }
}
