/*
 * Bundles the sections of a video detail response: player, related videos, odds and an ad, each
 * optional.
 */
package com.belderex.core.models.videos

import com.belderex.core.models.Odds
import com.belderex.core.models.CyreZaNativeAd

import com.google.gson.annotations.SerializedName

/**
 * All four sections are nullable with null defaults, so readers must check each one before use.
 */
data class VideoDetails(
    val type: String,
    @SerializedName("video_player")
    val videoPlayer: VideoPlayer? = null,
    @SerializedName("related_videos")
    val relatedVideos: RelatedVideos? = null,
    @SerializedName("odds_e2")
    val odds: Odds? = null,
    val ad: CyreZaNativeAd? = null
)
