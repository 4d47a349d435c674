/*
 * Renders the news overview list. Header, more-button and divider rows get their own holders, and
 * every other view type is left to the shared base adapter. setData replaces the whole list and
 * redraws it. getCategoryHeaders scans such a list for header rows so callers can pair each
 * header's short title with its position. Header and more-button rows receive the adapter's click
 * listener when bound.
 */
package com.belderex.newsfeature.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.listeners.OnNewsClickListener
import com.belderex.newsfeature.R
import com.belderex.newsfeature.view_holders.NewsOverviewHeaderHolder
import com.belderex.newsfeature.view_holders.NewsOverviewMoreHolder

class NewsOverviewAdapter(val listener: OnNewsClickListener) :
    CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>(listener) {
    companion object {
        /**
         * Returns (index, shortTitle) for each header row in the given list, keeping list order;
         * e.g. [header A, news, header B] gives [(0, A), (2, B)]. Indices match adapter positions
         * only when the same list was passed to setData.
         */
        fun getCategoryHeaders(items: List<CyreZaItemAdapter.RecyclerViewItem>): List<Pair<Int, String>> {
            return items
                .mapIndexed { index, item ->
                    if (item is CyreZaItemAdapter.NewsOverviewHeader)
                        index to item.shortTitle else null
                }.filterNotNull()
        }

    }

    class NewsOverviewDividerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {}
    }


    // view types: 30 = header, 31 = more button, 32 = divider
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CyreZaItemAdapter.NEWS_OVERVIEW_HEADER -> NewsOverviewHeaderHolder(parent.inflate(R.layout.news_overview_header))
            CyreZaItemAdapter.NEWS_OVERVIEW_MORE -> NewsOverviewMoreHolder(parent.inflate(R.layout.news_overview_more_button))
            CyreZaItemAdapter.NEWS_OVERVIEW_DIVIDER -> NewsOverviewDividerHolder(parent.inflate(R.layout.news_overview_divider))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CyreZaItemAdapter.NEWS_OVERVIEW_HEADER -> {
                val overviewHeader = holder as NewsOverviewHeaderHolder
                val item = items[position] as CyreZaItemAdapter.NewsOverviewHeader
                // position > 0 is false only for a header in the first row, so the holder can tell
                // the top header from later ones.
                overviewHeader.bind(item.title, item.categoryId, listener, position > 0, item.showMoreButton)
            }
            CyreZaItemAdapter.NEWS_OVERVIEW_MORE -> {
                val overviewMoreButton = holder as NewsOverviewMoreHolder
                val item = items[position] as CyreZaItemAdapter.NewsOverviewMoreButton
                overviewMoreButton.bind(item.title, item.categoryId, listener)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Always a full replacement; this adapter has no append path.
     */
    fun setData(list: List<CyreZaItemAdapter.RecyclerViewItem>) {
        items.clear()
        items.addAll(list)

        notifyDataSetChanged()
    }
}
