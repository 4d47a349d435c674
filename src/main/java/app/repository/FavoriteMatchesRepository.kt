/*
 * Serves the favourite team's match list as Resource LiveData built from a NetworkBoundResource.
 * The resource reads a JSON file for the team, decides through a throttle whether to fetch from
 * the data API, and writes fetched responses back to that file. The team comes from the
 * theme_team_guid preference, which is read when the file name and key are built and again on each
 * fetch.
 */
package app.repository

import io.reactivex.schedulers.Schedulers
import android.content.SharedPreferences
import android.util.LruCache
import androidx.lifecycle.LiveData
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import app.remote.CyreZaRemoteService as RemoteService
import filestore.FileStore
import app.analytics.NetworkBoundResource
import app.analytics.RateLimiter
import app.analytics.Resource
import app.analytics.distinctUntilChanged
import app.analytics.map2
import com.belderex.Constants
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FavoriteMatchesRepository @Inject constructor(
    private val prefs: SharedPreferences,
    private val remoteService: RemoteService,
    private val filesProvider: FileStore
) {
    /**
     * Every resource this repository creates shares this throttle, and its keys are per team, so
     * one team's fetches do not use up another team's window.
     */
    private val throttle = RateLimiter<String>(5, TimeUnit.SECONDS)
    /**
     * Holds at most CACHE_SIZE (10) resources keyed per team; each call puts its new resource
     * here, replacing any earlier one for the same team.
     */
    private val favoritesCache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(CACHE_SIZE)

    fun favoriteMatches(params: CoreDataParams): LiveData<Resource<UniversalDataResponse>> = let {
        // Both names embed the team GUID, so each team gets its own stored file and throttle slot;
        // for example, GUID abc gives favorite_matches_data__abc.json and key
        // favorite_matches_abc.
        val fileName = "favorite_matches_data__${getThemeTeamGuid()}.json"
        val cacheKey = "favorite_matches_${getThemeTeamGuid()}"

        object: NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> =
                    filesProvider.read(fileName).parseAs(UniversalDataResponse::class.java)
                            .build()
                            .toLiveData()
                            .map2 { it.data }
                            .distinctUntilChanged()

            // Fetched on the io scheduler
            override fun fetchFromNetwork(): Single<UniversalDataResponse> =
                    remoteService.getApi(Constants.DATA_API)
                            .getTeamMatches(getThemeTeamGuid(), params.toMap())
                            .subscribeOn(Schedulers.io())

            /**
             * Always fetches when nothing is stored. Otherwise it fetches only when the throttle
             * grants this team's cache key, within its 5-second window.
             */
            override fun shouldFetch(data: UniversalDataResponse?): Single<Boolean> =
                    Single.just(data == null || throttle.tryAcquire(cacheKey))

            /**
             * Serializes the response with a new Gson instance and overwrites the team's file, the
             * same file that loadFromDatabase parses.
             */
            override fun saveNetworkResult(response: UniversalDataResponse): Completable =
                    filesProvider.write(fileName, Gson().toJson(response))
        }.also { favoritesCache.put(cacheKey, it) }
    }
    /**
     * orEmpty maps a null result from getString to an empty string, so callers always get a
     * non-null GUID.
     */
    fun getThemeTeamGuid() = prefs?.getString("theme_team_guid", "").orEmpty()
    companion object {
        const val CACHE_SIZE = 10
    }
}
