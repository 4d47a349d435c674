/*
 * Describes one related video entry as Gson decodes it from JSON, mapping snake_case keys onto
 * camelCase properties.
 */
package com.belderex.core.models.videos

import com.belderex.core.models.news.NewsProvider

import com.google.gson.annotations.SerializedName

/**
 * Only imageURL is declared nullable, so callers must handle a missing image.
 */
data class RelatedVideo(
    val country: String,
    val title: String,
    @SerializedName("video_id")
    val videoID: Int,
    val timestamp: Long,
    val duration: Int,
    @SerializedName("image_url")
    val imageURL: String?,
    @SerializedName("video_size")
    val videoSize: Int,
    val provider: NewsProvider
)
