/*
 * Declares how the video response for a single video id is loaded.
 */
package com.belderex.repositories

import com.belderex.models.videos.VideoResponse
import io.reactivex.Single

interface VideoRepository {
    fun getVideoItems(videoId: Int): Single<VideoResponse>
}
