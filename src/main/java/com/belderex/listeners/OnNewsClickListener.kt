/*
 * Callbacks that open an article, a category with its origin, or video details.
 */
package com.belderex.listeners

import com.belderex.models.news.NewsArticle

interface OnNewsClickListener {
    fun openNewsArticle(newsArticle: NewsArticle)
    fun openNewsCategory(title: String, categoryId: Int, origin: String)
    fun openVideoDetails(videoArticle: NewsArticle)
}
