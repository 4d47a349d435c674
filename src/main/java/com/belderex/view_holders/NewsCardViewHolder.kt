/*
 * Fills a news card row with the article's focused image, its title, a content description built
 * from the title, an optional provider icon and a top-news marker. A click passes the article to
 * the listener.
 */
package com.belderex.view_holders

import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belderex.R
import com.belderex.core.util.loadAndFocus
import com.belderex.core.util.loadWithCaution
import com.belderex.listeners.OnNewsClickListener
import com.belderex.models.news.NewsArticle

internal class NewsCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Last description built in bind, also set on itemView; empty until the first bind.
     */
    var contentDescription: String = ""

    fun bind(newsArticle: NewsArticle, listener: OnNewsClickListener) {
        val focusPoint = PointF(newsArticle.pointX, newsArticle.pointY)
        itemView.findViewById<ImageView>(R.id.news_article_image).loadAndFocus(
            newsArticle.imageURL,
            focusPoint
        )

        itemView.findViewById<TextView>(R.id.news_article_title).text =
            newsArticle.title
        contentDescription = itemView.context.getString(
            R.string.news_article_card_content_description,
            newsArticle.title
        )
        itemView.contentDescription = contentDescription
        // A null or blank icon URL hides the icon; otherwise a string resource is appended to the
        // URL before loading. Both branches set visibility because a recycled row keeps its
        // previous state.
        if (newsArticle.provider.iconURL.isNullOrBlank()) {
            itemView.findViewById<ImageView>(R.id.news_article_type_icon).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(R.id.news_article_type_icon)
                .loadWithCaution(newsArticle.provider.iconURL + itemView.context.resources.getString(R.string.needs_inverted_images))
            itemView.findViewById<ImageView>(R.id.news_article_type_icon).visibility = View.VISIBLE
        }

        // Comparing with true makes a null flag count as not top news.
        if (newsArticle.isTopNews == true) {
            itemView?.findViewById<LinearLayout>(R.id.top_news_indicator)?.visibility = View.VISIBLE
        } else {
            itemView?.findViewById<LinearLayout>(R.id.top_news_indicator)?.visibility = View.GONE
        }

        // The listener is replaced on each bind, so a recycled row opens the article it currently
        // shows.
        itemView.setOnClickListener {
            listener.openNewsArticle(newsArticle)
        }

    }
}
