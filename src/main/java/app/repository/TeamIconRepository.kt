/*
 * Passes since to the core API's team-icon sync and delivers the result on the main thread, and
 * separately stores the time of the last icon sync under lastIconSync.
 */
package app.repository

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.SharedPreferences
import com.belderex.core.models.TeamIconCache
import io.reactivex.Single
import app.remote.CoreApi
import javax.inject.Inject

class TeamIconRepository @Inject constructor(
    private val api: CoreApi,
    private val prefs: SharedPreferences
) {
    // Runs on the io scheduler and delivers on the main thread
    fun fetchTeamIcons(since: Long): Single<TeamIconCache> =
        api.syncTeamIcons(since)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * apply() writes asynchronously and returns nothing, so the caller gets no report of a failed
     * write.
     */
    fun saveLastIconSync(now: Long) =
        prefs.edit().putLong("lastIconSync", now).apply()
}
