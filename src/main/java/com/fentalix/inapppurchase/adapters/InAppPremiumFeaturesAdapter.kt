/*
 * Shows a fixed list of InAppFeature items in a RecyclerView. Each item gets one
 * premium_feature_item row, and every row is given the same check-mark image URL.
 */
package com.fentalix.inapppurchase.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate

class InAppPremiumFeaturesAdapter(data: List<InAppFeature>, private val checkMarkUrl: String) :
    CyreZaSimpleAdapter<InAppFeature, RecyclerView.ViewHolder>() {

    /**
     * Empties the base adapter's items and copies in data once; this adapter never changes the
     * list afterward.
     */
    init {
        items.clear()
        items.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return InAppPremiumFeaturesViewHolder(parent.inflate(R.layout.premium_feature_item))
    }

    /**
     * The cast holds because onCreateViewHolder returns only InAppPremiumFeaturesViewHolder
     * instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as InAppPremiumFeaturesViewHolder).bind(items[position],checkMarkUrl)
    }
}
