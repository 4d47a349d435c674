/*
 * Pairs a heading title with its list of related videos.
 */
package com.belderex.core.models.videos

data class RelatedVideos(
    val title: String,
    val videos: List<RelatedVideo>
)
