/*
 * Feeds a RecyclerView a mixed list of push-group rows and header rows. Each item reports its own
 * view type. getItemViewType passes that type on, so onCreateViewHolder inflates the matching
 * holder and onBindViewHolder casts both the item and the holder to that type. The constructor
 * list is copied into the inherited items. createList builds only push-group items from raw
 * PushGroupInfo values and never adds headers.
 */
package com.belderex.homefeature.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnPushGroupInfoClickListener
import com.belderex.homefeature.view_holders.HeaderRowViewHolder
import com.belderex.homefeature.view_holders.SelectPushGroupRowViewHolder
import com.belderex.models.coredata.PushGroupInfo

class PushGroupsAdapter(
    data: List<RecyclerViewItem>,
    var listener: OnPushGroupInfoClickListener?,
): CyreZaSimpleAdapter<PushGroupsAdapter.RecyclerViewItem, RecyclerView.ViewHolder>(){

    init {
        // Clears any existing contents of the inherited items before the given data is added, so
        // only the constructor list is shown.
        items.clear()
        items.addAll(data)
    }

    companion object {
        const val PUSH_GROUP_TYPE = 1
        const val HEADER = 2

        // Keeps only groups with a non-negative id that are not hidden from settings
        fun createList(pushGroups: List<PushGroupInfo>): MutableList<RecyclerViewItem> {
            val returnList = mutableListOf<RecyclerViewItem>()

            pushGroups
                .filter { it.id >= 0 }
                .filter { it.showInSettings != false }
                .forEach { returnList.add(PushGroup(it)) }

            return returnList
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than PUSH_GROUP_TYPE, including HEADER, gets a header holder.
        return if (viewType == PUSH_GROUP_TYPE){
            SelectPushGroupRowViewHolder(parent.inflate(R.layout.row_select_pushgroup))
        } else {
            HeaderRowViewHolder(parent.inflate(R.layout.row_header))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = items[position]
        when (currentItem.getItemViewType()){
            PUSH_GROUP_TYPE -> {
                currentItem as PushGroup
                (holder as SelectPushGroupRowViewHolder).bind(currentItem.pushGroupInfo, listener!!)
            }
            HEADER -> {
                currentItem as Header
                (holder as HeaderRowViewHolder).apply {
                    bind(currentItem.headerTitle)
                    // A header with location 0 hides its divider; a header with location 3 shows
                    // it.
                    divider.visibility = if (currentItem.location == 0) View.GONE
                    else View.VISIBLE
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getItemViewType()
    }

    interface OnClickListener {
        fun onClick(fragmentName: String, title: String, key: String)
    }

    interface RecyclerViewItem {
        fun getItemViewType(): Int
    }

    data class PushGroup (val pushGroupInfo: PushGroupInfo) : RecyclerViewItem {
        override fun getItemViewType(): Int = PUSH_GROUP_TYPE
    }

    data class Header (val headerTitle: String, val location: Int) : RecyclerViewItem {
        override fun getItemViewType(): Int = HEADER
    }
}
