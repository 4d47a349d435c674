/*
 * Shows punishment details in punishment_row views, reading straight from dataSet rather than the
 * base adapter's items list.
 */
package com.belderex.adapters

import android.view.ViewGroup
import com.belderex.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.models.PunishmentDetail
import com.belderex.view_holders.PunishmentRowViewHolder

class PunishmentRowAdapter(val dataSet: List<PunishmentDetail>) :
    CyreZaSimpleAdapter<PunishmentDetail, PunishmentRowViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PunishmentRowViewHolder =
        PunishmentRowViewHolder(parent.inflate(R.layout.punishment_row))

    /**
     * The count comes from dataSet, the same list binding indexes, so positions never run past it;
     * with 3 entries, position 2 gets no divider.
     */
    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: PunishmentRowViewHolder, position: Int) {
        holder.bind(dataSet[position], showDivider = dataSet.size != position + 1)
    }
}
