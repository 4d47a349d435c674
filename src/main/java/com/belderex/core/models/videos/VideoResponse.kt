/*
 * Gson model pairing a refresh time with the video items under "data".
 */
package com.belderex.core.models.videos

import com.google.gson.annotations.SerializedName

data class VideoResponse(
    @SerializedName("refresh_time") val refreshTime: Int,
    @SerializedName("data") val items: List<VideoDetails>
)
