/*
 * Wraps a related video as a row of view type 29, matched in VideoListAdapter.
 */
package com.belderex.newsfeature.adapters

import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.models.videos.RelatedVideo

class RelatedVideoListItem(val video: RelatedVideo) : CyreZaItemAdapter.RecyclerViewItem() {
    override val itemViewType: Int get() = 29
}
