/*
 * Shows video details as one list. createList turns typed VideoDetails blocks into rows. The
 * adapter itself renders the title, related-video header and related-video rows, while odds, ad
 * and other rows fall to the shared base adapter. Rows are added only for blocks whose payload is
 * present and, for odds and ads, only when the ad settings allow it. setData then replaces the
 * list wholesale, and the click listener reaches only the related-video holders.
 */
package com.belderex.newsfeature.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.inflate
import com.belderex.models.videos.VideoDetails
import com.belderex.newsfeature.R
import com.belderex.newsfeature.view_holders.RelatedVideoHeaderHolder
import com.belderex.newsfeature.view_holders.RelatedVideoItemHolder
import com.belderex.newsfeature.view_holders.VideoHeaderViewHolder

import java.util.Locale

class VideoListAdapter(val listener: OnVideoClickListener) :
    CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>() {

    companion object {
        fun createList(data: List<VideoDetails>): List<CyreZaItemAdapter.RecyclerViewItem> {
            val list = mutableListOf<CyreZaItemAdapter.RecyclerViewItem>()

            // Read once before the loop, so every ad block in one call sees the same stack state;
            // a missing native ad manager counts as no ads in stack.
            val hasAdsInStack = AdLibraryService.nativeAdManager?.hasAdInStack ?: false

            data.forEach {
                // Blocks of any other type are dropped without a row.
                when (it.type) {
                    "odds_e2" -> {
                        if (it.odds != null) {
                            if (AdLibraryService.showAds() || AdLibraryService.oddsVisible) {
                                list.add(CyreZaItemAdapter.OddsItem(it.odds))
                            }
                        }
                    }
                    "video_player" -> {
                        if (it.videoPlayer != null) {
                            list.add(VideoTitleItem(it.videoPlayer))
                        }
                    }
                    "ad" -> {
                        if (AdLibraryService.showAds() || hasAdsInStack) {
                            list.add(CyreZaItemAdapter.AdItem())
                        }
                    }
                    "related_videos" -> {
                        if (it.relatedVideos != null) {
                            val relatedVideos = it.relatedVideos.videos
                                .filter { article -> article.country == Utils.getCountry(Locale.getDefault())}
                                .map { RelatedVideoListItem(it) }
                            // The header is added only with at least one matching video, so a
                            // block with no matching videos adds nothing.
                            if (relatedVideos.isNotEmpty()) {
                                val title = it.relatedVideos.title
                                list.add(CyreZaItemAdapter.HeaderItem(title))
                                list.addAll(relatedVideos)
                            }
                        }
                    }
                }
            }
            return list
        }
    }


    // view types: 23 = related videos header, 28 = video title, 29 = related video item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CyreZaItemAdapter.HEADER -> RelatedVideoHeaderHolder(parent.inflate(R.layout.related_videos_header))
            // 28 and 29 must stay equal to the itemViewType of VideoTitleItem and
            // RelatedVideoListItem, or those rows reach the base adapter instead of these holders.
            29 -> RelatedVideoItemHolder(parent.inflate(R.layout.video_item), listener)
            28 -> VideoHeaderViewHolder(parent.inflate(R.layout.video_details_header))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CyreZaItemAdapter.HEADER -> {
                val videoHeaderHolder = holder as RelatedVideoHeaderHolder
                val item = items[position] as CyreZaItemAdapter.HeaderItem
                videoHeaderHolder.bind(item.title, "")
            }
            28 -> {
                val videoTitleHolder = holder as VideoHeaderViewHolder
                val item = items[position] as VideoTitleItem
                videoTitleHolder.bind(item)
            }
            29 -> {
                val videoItemHolder = holder as RelatedVideoItemHolder
                val item = items[position] as RelatedVideoListItem
                videoItemHolder.bind(item)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    fun setData(list: List<CyreZaItemAdapter.RecyclerViewItem>) {
        items.clear()
        items.addAll(list)

        notifyDataSetChanged()
    }
}
