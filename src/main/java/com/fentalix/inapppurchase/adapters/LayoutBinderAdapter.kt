/*
 * Shows a mixed list of LayoutBinder items, each wrapped inside a shared card layout. Each
 * binder's layoutId is used as its view type. onCreateViewHolder inflates that layout into the
 * card, and onBindViewHolder hands the holder back to the binder at that position.
 */
package com.fentalix.inapppurchase.adapters

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate

class LayoutBinderAdapter(
    data: List<LayoutBinder<RecyclerView.ViewHolder>>
) : CyreZaSimpleAdapter<LayoutBinder<RecyclerView.ViewHolder>, RecyclerView.ViewHolder>() {

    init {
        items.clear()
        items.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder is an anonymous class, so binders must find their views through
        // holder.itemView.
        val cardViewHolder =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.iap_card_item)) {}

        (cardViewHolder.itemView as ViewGroup).findViewById<CardView>(R.id.card_container)
            .addView(parent.inflate(viewType))

        return cardViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].bind(holder, position)
    }

    /**
     * Binders that share a layoutId also share recycled holders, so each bind must reset every
     * view it uses.
     */
    override fun getItemViewType(position: Int): Int = items[position].layoutId
}
