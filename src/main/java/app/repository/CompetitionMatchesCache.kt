/*
 * Serves the match lists for a competition's current round or for a numbered round, each as
 * LiveData of Resource built on NetworkBoundResource. Each call first looks up the shared LruCache
 * by a key built from the params. A hit is refreshed and returned. A miss creates a resource whose
 * overrides read the JSON file, consult the limiter, fetch from DATA_API on the IO scheduler and
 * write the response back as JSON, and the new resource is then stored under the key. Both methods
 * share one cache and one RateLimiter, and only their distinct key strings keep their entries
 * apart.
 */
package app.repository

import android.util.LruCache
import androidx.lifecycle.LiveData
import app.analytics.NetworkBoundResource
import app.analytics.Resource
import app.analytics.RateLimiter
import app.analytics.distinctUntilChanged
import app.analytics.map2
import app.remote.CyreZaRemoteService as RemoteService
import com.belderex.Constants
import com.belderex.core.models.MatchesResponse
import com.belderex.core.models.RoundInfoParams
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import filestore.FileStore
import java.util.concurrent.TimeUnit

class CompetitionMatchesCache constructor(
        private val filesProvider: FileStore,
        private val remoteService: RemoteService,
        private val cacheDuration: Long) {

    /**
     * Holds at most 10 resources, since android.util.LruCache counts each entry as size one by
     * default. Putting an eleventh evicts the least recently used one.
     */
    private val cache = LruCache<String, NetworkBoundResource<MatchesResponse, MatchesResponse>>(10)

    /**
     * cacheDuration is read as seconds, and this single limiter serves every key in the class.
     */
    private val throttle = RateLimiter<String>(cacheDuration, TimeUnit.SECONDS)

    fun currentRoundMatches(params : RoundInfoParams) : LiveData<Resource<MatchesResponse>>{
        // For competitionId 5 this gives the key "competition5current" and the file
        // "competition_5_current_round_data.json".
        val key = "competition" + params.competitionId + "current"
        val path = "competition_" + params.competitionId + "_current_round_data.json"
        // A cached resource is returned as the same object, so callers keep observing one LiveData
        // per key, and refresh() is called on it instead of building a new one.
        return cache.get(key)?.apply { refresh() } ?: object: NetworkBoundResource<MatchesResponse, MatchesResponse>() {
            override fun loadFromDatabase(): LiveData<MatchesResponse> {
                return filesProvider.read(path)
                    .parseAs(MatchesResponse::class.java)
                    .build()
                    .toLiveData()
                    .map2 { it.data }
                    .distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<MatchesResponse> {
                return remoteService.getApi(Constants.DATA_API).getCurrentMatches(params.competitionId, params.coreDataParams.toMap())
                    .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(response: MatchesResponse?): Single<Boolean> {
                // With nothing stored yet the network is always asked. Otherwise tryAcquire
                // decides, keyed by the cache key.
                return Single.just(response == null || throttle.tryAcquire(key))
            }

            override fun saveNetworkResult(data: MatchesResponse): Completable {
                return filesProvider.write(path, Gson().toJson(data))
            }
        }.apply { cache.put(key, this) }
    }

    fun roundMatches(params : RoundInfoParams) : LiveData<Resource<MatchesResponse>>{
        // Competition 5, round 3 gives the key "competition5round3" and the file
        // "competition_5_round_3_data.json". The "round" and "current" parts keep this entry apart
        // from the current-round one.
        val key = "competition" + params.competitionId + "round" + params.roundNumber
        val path = "competition_" + params.competitionId + "_round_" + params.roundNumber + "_data.json"
        return cache.get(key)?.apply { refresh() } ?: object: NetworkBoundResource<MatchesResponse, MatchesResponse>() {
            override fun loadFromDatabase(): LiveData<MatchesResponse> {
                return filesProvider.read(path)
                    .parseAs(MatchesResponse::class.java)
                    .build()
                    .toLiveData()
                    .map2 { it.data }
                    .distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<MatchesResponse> {
                return remoteService.getApi(Constants.DATA_API).getRoundMatches(params.competitionId, params.roundNumber, params.coreDataParams.toMap())
                    .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(response: MatchesResponse?): Single<Boolean> {
                return Single.just(response == null || throttle.tryAcquire(key))
            }

            override fun saveNetworkResult(data: MatchesResponse): Completable {
                return filesProvider.write(path, Gson().toJson(data))
            }
        }.apply { cache.put(key, this) }
    }

}
