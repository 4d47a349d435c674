/*
 * Gson model of one video list entry: a type string plus an optional player, related videos, odds
 * and native ad, each null when absent.
 */
package com.belderex.models.videos

import com.belderex.core.models.videos.RelatedVideos
import com.belderex.models.Odds
import com.belderex.models.CyreZaNativeAd
import com.google.gson.annotations.SerializedName

data class VideoDetails(
    val type: String,
    @SerializedName("video_player") val videoPlayer: VideoPlayer? = null,
    @SerializedName("related_videos") val relatedVideos: RelatedVideos? = null,
    @SerializedName("odds_e2") val odds: Odds? = null,
    val ad: CyreZaNativeAd? = null,
)
