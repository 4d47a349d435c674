/*
 * Implements the icon-cache contract with the API and a preferences store: icon lists are fetched
 * on the IO scheduler and observed on the main thread, and the sync timestamp lives under one
 * preference key.
 */
package com.belderex.repositories

import android.content.SharedPreferences

import com.belderex.core.remote.CyreZaApi
import com.belderex.models.TeamIconCache

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ImageCacheUseCase(val api: CyreZaApi, val prefs: SharedPreferences) :
    ImageCacheRepository {

    override fun getNewTeamIcons(timestamp: Long): Single<TeamIconCache> {
        return api.getTeamIconsList(timestamp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    override fun getImageCacheTimestamp(): Long {
        // Returns 0 when no sync has been recorded yet.
        return prefs.getLong("lastIconSync", 0)
    }

    override fun setLastActionTime(timestamp: Long) {
        prefs.edit().putLong("lastIconSync", timestamp).apply()

    }
}
