/*
 * Binds a video card: a focused thumbnail, the formatted duration, the title and the provider
 * icon. A tap opens the video's details through the listener.
 */
package com.belderex.view_holders.news

import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R
import com.belderex.core.util.Utils
import com.belderex.core.util.loadAndFocus
import com.belderex.core.util.loadWithCaution
import com.belderex.listeners.OnNewsClickListener
import com.belderex.models.news.NewsArticle

class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(item: NewsArticle, listener: OnNewsClickListener) {
        itemView.findViewById<ImageView>(R.id.video_image).loadAndFocus(
            item.imageURL,
            PointF((item.pointX), (item.pointY)),
        )

        // An article without video data shows the formatting of a zero duration instead of
        // failing.
        itemView.findViewById<TextView>(R.id.video_total_time).text = Utils.formatDuration(item.video?.duration ?: 0)
        itemView.findViewById<TextView>(R.id.video_title).text = item.title
        // The icon URL is the provider's icon URL with the needs_inverted_images string resource
        // appended as is.
        itemView.findViewById<ImageView>(R.id.video_provider_icon).loadWithCaution(item.provider.iconURL + itemView.context.resources.getString(R.string.needs_inverted_images))

        itemView.setOnClickListener { listener.openVideoDetails(item) }
    }

}
