/*
 * Callback to open video details by article id and provider name.
 */
package com.belderex.newsfeature.adapters

interface OnVideoClickListener {
    fun openVideoDetails(videoArticleId: Int, providerName: String)
}
