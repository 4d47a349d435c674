/*
 * Builds a per-team LiveData resource for favourite matches that pairs a local JSON file with a
 * remote API. getMatches derives a cache key and file name from the stored team guid, then returns
 * an anonymous RepositoryLiveResource: loadLocal watches the file, shouldFetch decides whether to
 * refresh, loadRemote calls the data API on the IO scheduler, and storeToLocal writes the response
 * back as JSON. onInit must run first so the preferences are open; until then the guid getter
 * falls back to its default.
 */
package com.belderex.repositories

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.LruCache

import androidx.lifecycle.LiveData

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.ApplicationModule
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.RateLimiter
import com.belderex.core.util.RepositoryLiveResource
import com.belderex.core.util.Resource
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.UniversalDataResponse
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class FavoriteMatchesRepository : ApplicationModule() {

    private var sharedPrefs: SharedPreferences? = null

    companion object {
        private const val PREF_KEY_TEAM_GUID = "theme_team_guid"
    }

    /**
     * Holds at most 10 resources and evicts the least recently used entry when another key is
     * added.
     */
    private val favoriteMatchesMemCache =
        LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(
            10
        )
    /**
     * Takes string keys and a 5-second duration; shouldFetch below queries it with the stored
     * response's string form.
     */
    private val rateLimiter = RateLimiter<String>(5L, TimeUnit.SECONDS)

    override fun onInit(application: Application): Completable {
        sharedPrefs = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        // The preferences are opened synchronously here, before the returned Completable is even
        // subscribed.
        return AppModule.remoteService.init(application)
    }

    fun getMatches(params: CoreDataParams): LiveData<Resource<UniversalDataResponse>> {

        try {
            AppModule.themeRepo.favoriteTeamGuid
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Example: with guid abc the key is favorite_matches_abc and the file is
        // favorite_matches_data__abc.json, so each team gets its own entry and file.
        val cacheId = "favorite_matches_" + favoriteTeamGuid
        val dataFileName = "favorite_matches_data__" + favoriteTeamGuid + ".json"

        val liveResource: RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse> =
            object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {

                // Reads dataFileName as UniversalDataResponse, watches it, and unwraps each
                // result's data before exposing it as LiveData.
                override fun loadLocal(): LiveData<UniversalDataResponse> {
                    return AppModule.defaultFilesProvider
                        .read(dataFileName)
                        .asObject(UniversalDataResponse::class.java).watch().asLiveData()
                        .map { r -> r.data }
                        .getDistinct()
                }

                override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                    // A missing local copy always triggers a fetch; otherwise the rate limiter
                    // decides.
                    return Single.just(localData == null || rateLimiter.shouldFetch(localData.toString()))
                }

                override fun loadRemote(): Single<UniversalDataResponse> {
                    return AppModule.getApi(Constants.DATA_API).getFavoriteMatches(params, favoriteTeamGuid)
                        .subscribeOn(
                            Schedulers.io(),
                        )
                }

                override fun storeToLocal(data: UniversalDataResponse): Completable {
                    // Writes to the same team-specific file that loadLocal reads.
                    return AppModule.defaultFilesProvider
                        .write(dataFileName, Gson().toJson(data))
                }
            }
        favoriteMatchesMemCache.put(cacheId, liveResource)
        return liveResource
    }

    /**
     * Read from preferences on every access, so a changed guid changes the key and file of the
     * next getMatches call.
     */
    val favoriteTeamGuid: String
        get() {
            return sharedPrefs?.getString(PREF_KEY_TEAM_GUID, "") ?: ""
        }
}
