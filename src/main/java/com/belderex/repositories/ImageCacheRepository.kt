/*
 * Contract for fetching team icons newer than a timestamp and for reading and storing the last
 * sync time.
 */
package com.belderex.repositories

import com.belderex.models.TeamIconCache

import io.reactivex.Single

interface ImageCacheRepository {

    fun getNewTeamIcons(timestamp: Long): Single<TeamIconCache>

    fun getImageCacheTimestamp(): Long
    fun setLastActionTime(timestamp: Long)

}
