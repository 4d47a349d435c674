/*
 * Binds one related video row: title, formatted duration and a thumbnail loaded through
 * loadWithCaution with crossfade. A click opens the video details through the listener given at
 * construction, passing the video ID and provider name.
 */
package com.belderex.newsfeature.view_holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import coil.dispose

import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.Utils
import com.belderex.newsfeature.R
import com.belderex.newsfeature.adapters.OnVideoClickListener
import com.belderex.newsfeature.adapters.RelatedVideoListItem

class RelatedVideoItemHolder(view: View, private val onVideoClickListener: OnVideoClickListener): RecyclerView.ViewHolder(view) {

    fun bind(item: RelatedVideoListItem) {
        itemView.findViewById<TextView>(R.id.related_video_title).text = item.video.title
        itemView.findViewById<TextView>(R.id.related_video_total_time).text = Utils.formatDuration(item.video.duration)

        // add the video thumbnail
        val youtubeImage = itemView.findViewById<ImageView>(R.id.related_video_item_image)
        // When there is no image URL, this cancels any pending load and clears the drawable.
        // Otherwise a recycled row could show the previous video's thumbnail, or receive it from a
        // late load.
        if (item.video.imageURL == null) {
            youtubeImage.dispose()
            youtubeImage.setImageDrawable(null)
        }
        item.video.imageURL?.let { imageURL ->
            youtubeImage.loadWithCaution(imageURL) {
                crossfade(true)
            }
        }

        // The listener is replaced on every bind, so it always targets the item bound last.
        itemView.setOnClickListener {
            onVideoClickListener.openVideoDetails(item.video.videoID, item.video.provider.name)
        }
    }
}
