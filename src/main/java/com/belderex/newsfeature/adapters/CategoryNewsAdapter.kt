/*
 * Feeds news rows into the shared item adapter: a refresh calls the content-ads update and
 * replaces all rows, while a load-more appends. For example, adding 5 rows to 10 notifies only
 * positions 10 to 14.
 */
package com.belderex.newsfeature.adapters

import com.belderex.AATKitService
import com.belderex.core.CyreZaItemAdapter
import com.belderex.listeners.OnNewsClickListener

class CategoryNewsAdapter(val listener: OnNewsClickListener) :
    CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>(listener) {

    fun setNewsData(list: List<CyreZaItemAdapter.RecyclerViewItem>, isRefresh: Boolean) {
        if (isRefresh) {
            AATKitService.updateContentAds(this, true)

            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        } else {
            val startInsertPos = items.size
            items.addAll(list)
            notifyItemRangeInserted(startInsertPos, list.size)
        }
    }
}
