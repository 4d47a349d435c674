/*
 * Wraps player data as VideoListAdapter's title row, view type 28.
 */
package com.belderex.newsfeature.adapters

import com.belderex.core.CyreZaItemAdapter
import com.belderex.models.videos.VideoPlayer

class VideoTitleItem(val video: VideoPlayer): CyreZaItemAdapter.RecyclerViewItem() {
    override val itemViewType: Int get() = 28
}
