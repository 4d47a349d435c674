/*
 * Shows PushGroupInfo entries as rows inflated from row_select_pushgroup, giving each row its
 * entry and the shared listener; rows are matched across data changes by id alone.
 */
package com.belderex.homefeature.adapters

import android.view.ViewGroup
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnPushGroupInfoClickListener
import com.belderex.homefeature.view_holders.SelectPushGroupRowViewHolder
import com.belderex.models.coredata.PushGroupInfo

class FavouriteTeamsAdapter(val listener: OnPushGroupInfoClickListener)
    : CyreZaSimpleAdapter<PushGroupInfo, SelectPushGroupRowViewHolder>() {

    init {
        items.run {
            clear()
            addAll(items)
        }
    }

    /**
     * Only the id is compared, so an entry whose other fields change is treated as the same item
     * being updated, not as a removal plus an insertion.
     */
    override fun areItemsTheSame(
        oldItem: PushGroupInfo,
        newItem: PushGroupInfo,
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectPushGroupRowViewHolder {
        return SelectPushGroupRowViewHolder(parent.inflate(R.layout.row_select_pushgroup))
    }

    override fun onBindViewHolder(holder: SelectPushGroupRowViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

}
