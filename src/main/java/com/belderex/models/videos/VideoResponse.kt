/*
 * Gson model of a video list response: refresh interval plus items.
 */
package com.belderex.models.videos

import com.google.gson.annotations.SerializedName

data class VideoResponse(
    @SerializedName("refresh_time") val refreshTime: Int,
    @SerializedName("data") val items: List<VideoDetails>
)
