/*
 * Binds a card with a headline and a feature list: the headline is highlighted through
 * setSpecialTextHighlightAll and the features go into a nested RecyclerView backed by
 * InAppPremiumFeaturesAdapter.
 */
package com.fentalix.inapppurchase

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.adapters.InAppPremiumFeaturesAdapter
import com.fentalix.inapppurchase.adapters.LayoutBinder
import com.belderex.core.util.ui.SpecialTextView

internal class InAppCardListItem(
    val item: InAppCardItem,
    theme: Boolean
) : LayoutBinder<RecyclerView.ViewHolder>(R.layout.iap_item_list) {

    /**
     * Picked once at construction; the test checks imageUrlDark, so theme true with imageUrlDark
     * set but bulletIconDark null gives an empty string.
     */
    private val bulletIcon = if (theme && item.imageUrlDark != null) {
        item.bulletIconDark ?: ""
    } else item.bulletIcon ?: ""

    override fun bind(holder: RecyclerView.ViewHolder, position: Int) = with(holder.itemView) {
        this.findViewById<SpecialTextView>(R.id.list_title)
                .setSpecialTextHighlightAll(item.headline!!)


        // Each bind builds a new layout manager and adapter; item.list!! throws if the card has no
        // list items, and nested scrolling is turned off for the inner list.
        this.findViewById<RecyclerView>(R.id.feature_list).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = InAppPremiumFeaturesAdapter(item.list!!, bulletIcon)
            it.isNestedScrollingEnabled = false
        }
    }
}
