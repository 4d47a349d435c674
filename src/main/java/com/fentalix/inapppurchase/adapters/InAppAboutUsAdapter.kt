/*
 * Shows a fixed list of InAppAboutItem cards. The constructor's list is copied into the base
 * class's items once, in init. Each row inflates company_info_template and binds its item through
 * InAppAboutUsViewHolder.
 */
package com.fentalix.inapppurchase.adapters

import android.view.ViewGroup
import com.fentalix.inapppurchase.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate

class InAppAboutUsAdapter(data: List<InAppAboutItem>) : CyreZaSimpleAdapter<InAppAboutItem, InAppAboutUsViewHolder>() {
    /**
     * The elements are copied at construction, so later changes to the passed list do not show up
     * until the adapter is rebuilt.
     */
    init {
        items.clear()
        items.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InAppAboutUsViewHolder {
        return InAppAboutUsViewHolder(parent.inflate(R.layout.company_info_template))
    }

    override fun onBindViewHolder(holder: InAppAboutUsViewHolder, position: Int) {
        val item = items[position]

        holder.bind(item)
    }
}
