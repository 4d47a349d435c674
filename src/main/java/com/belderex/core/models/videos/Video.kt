/*
 * Models one video record from the API, with Gson mapping its snake_case keys and Parcelize
 * letting it pass between Android components.
 */
package com.belderex.core.models.videos

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * duration comes from duration_seconds, so it counts seconds, while expireTime and publishedTime
 * stay raw strings that callers must parse themselves.
 */
@Parcelize
data class Video(
    @SerializedName("competition_id")
    val competitionId: Int,
    @SerializedName("duration_seconds")
    val duration: Int,
    @SerializedName("expire_time")
    val expireTime: String,
    val id: Int,
    val language: String,
    @SerializedName("match_id")
    val matchId: Int,
    @SerializedName("news_id")
    val newsId: Int,
    @SerializedName("provider_video_id")
    val providerVideoId: String,
    @SerializedName("published_time")
    val publishedTime: String,
    val thumbnail: String,
    @SerializedName("video_type")
    val videoType: Int,
    val visible: Boolean
): Parcelable
