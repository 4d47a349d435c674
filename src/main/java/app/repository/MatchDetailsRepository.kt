/*
 * Serves four data sets for each match (details, lineup, stats, ticker) as Resource LiveData. Each
 * comes from a NetworkBoundResource that reads a JSON file named after the kind, competition and
 * match, fetches from the data API when nothing is stored or the throttle allows, and writes
 * responses back to that file. Each kind has its own LRU cache keyed by competition and match, so
 * a repeated call refreshes and returns the existing resource instead of building a new one.
 * Details and ticker resources also put themselves back in their cache while observed and remove
 * themselves when no longer observed.
 */
package app.repository

import io.reactivex.schedulers.Schedulers
import android.util.LruCache
import androidx.lifecycle.LiveData
import com.belderex.core.models.MatchDetailsParams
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

class MatchDetailsRepository @Inject constructor(
    private val filesProvider: FileStore,
    private val remoteService: RemoteService
) {
    /**
     * One throttle is shared by all four kinds. Its key is the file name, so each kind of each
     * match is throttled separately.
     */
    private val throttle = RateLimiter<String>(5, TimeUnit.SECONDS)
    /**
     * Each cache holds at most CACHE_SIZE resources; an eleventh distinct match evicts the least
     * recently used one, and the next call for that match builds a fresh resource.
     */
    private val detailsCache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(CACHE_SIZE)
    private val lineupCache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(CACHE_SIZE)
    private val statsCache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(CACHE_SIZE)
    private val tickerCache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(CACHE_SIZE)

    /**
     * On a cache hit the existing resource is refreshed and returned; on a miss a new resource is
     * built and cached at once, before anything observes it.
     */
    fun getMatchDetails(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> =
        params.run {
            // For competition 7 and match 42 the key is "7|42" and the file is
            // "details|7|42.json"; the key carries no kind, so the four caches must stay separate
            // to avoid mixing kinds.
            val cacheKey = "$competitionId|$matchId"
            val fileName = "details|$competitionId|$matchId.json"
            detailsCache[cacheKey]?.also {
                it.refresh()
            } ?: object : NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
                override fun loadFromDatabase(): LiveData<UniversalDataResponse> =
                    filesProvider.read(fileName).parseAs(UniversalDataResponse::class.java)
                        .build()
                        .toLiveData()
                        .map2 { it.data }
                        .distinctUntilChanged()

                // Fetched on the io scheduler
                override fun fetchFromNetwork(): Single<UniversalDataResponse> =
                    remoteService.getApi(Constants.DATA_API)
                        .getMatchDetails(competitionId, matchId, coreDataParams.toMap())
                        .subscribeOn(Schedulers.io())

                // Re-adds the resource on activation because onInactive removed it, so later calls
                // for this match reuse it instead of creating a duplicate.
                override fun onActive() {
                    detailsCache.put(cacheKey, this)
                    super.onActive()
                }

                // With the resource removed while unobserved, a call made in that time builds a
                // new resource, which reads the file again.
                override fun onInactive() {
                    detailsCache.remove(cacheKey)
                    super.onInactive()
                }

                // When nothing is stored, the null check short-circuits, so tryAcquire is
                // consulted only when data already exists.
                override fun shouldFetch(data: UniversalDataResponse?): Single<Boolean> =
                    Single.just(data == null || throttle.tryAcquire(fileName))

                override fun saveNetworkResult(response: UniversalDataResponse): Completable =
                    filesProvider.write(fileName, Gson().toJson(response))
            }.also {
                // Caching at creation means a second call made before the first result is observed
                // refreshes this same resource.
                detailsCache.put(cacheKey, it)
            }
        }

    /**
     * Follows the same flow as getMatchDetails, but it has no onActive or onInactive hooks, so the
     * resource stays cached after observers leave until LRU eviction drops it.
     */
    fun getLineup(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> =
        params.run {
            val cacheKey = "$competitionId|$matchId"
            val fileName = "lineup|$competitionId|$matchId.json"
            lineupCache[cacheKey]?.also {
                it.refresh()
            } ?: object : NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
                override fun loadFromDatabase(): LiveData<UniversalDataResponse> =
                    filesProvider.read(fileName).parseAs(UniversalDataResponse::class.java)
                        .build()
                        .toLiveData()
                        .map2 { it.data }
                        .distinctUntilChanged()

                override fun fetchFromNetwork(): Single<UniversalDataResponse> =
                    remoteService.getApi(Constants.DATA_API)
                        .getLineup(competitionId, matchId, coreDataParams.toMap())
                        .subscribeOn(Schedulers.io())

                override fun shouldFetch(data: UniversalDataResponse?): Single<Boolean> =
                    Single.just(data == null || throttle.tryAcquire(fileName))

                // Overwrites the lineup file for this competition and match, which is the file
                // loadFromDatabase parses.
                override fun saveNetworkResult(response: UniversalDataResponse): Completable =
                    filesProvider.write(fileName, Gson().toJson(response))
            }
                .also {
                    lineupCache.put(cacheKey, it)
                }

        }

    /**
     * Follows the same flow as getLineup with the stats endpoint and stats file; it also lacks
     * activity hooks, so only eviction removes it.
     */
    fun getMatchStats(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> =
        params.run {
            val cacheKey = "$competitionId|$matchId"
            val fileName = "stats|$competitionId|$matchId.json"
            statsCache[cacheKey]?.also {
                it.refresh()
            } ?: object : NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
                override fun loadFromDatabase(): LiveData<UniversalDataResponse> =
                    filesProvider.read(fileName).parseAs(UniversalDataResponse::class.java)
                        .build()
                        .toLiveData()
                        .map2 { it.data }
                        .distinctUntilChanged()

                override fun fetchFromNetwork(): Single<UniversalDataResponse> =
                    remoteService.getApi(Constants.DATA_API)
                        .getMatchStats(competitionId, matchId, coreDataParams.toMap())
                        .subscribeOn(Schedulers.io())

                override fun shouldFetch(data: UniversalDataResponse?): Single<Boolean> =
                    Single.just(data == null || throttle.tryAcquire(fileName))

                override fun saveNetworkResult(response: UniversalDataResponse): Completable =
                    filesProvider.write(fileName, Gson().toJson(response))
            }.also {
                statsCache.put(cacheKey, it)
            }
        }


    /**
     * Behaves like getMatchDetails, including caching itself only while observed.
     */
    fun getTicker(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> = params.run {
        val cacheKey = "$competitionId|$matchId"
        // Unlike the other three kinds, the ticker file name has an underscore after the match id,
        // for example "ticker|7|42_.json".
        val fileName = "ticker|$competitionId|${matchId}_.json"
        tickerCache[cacheKey]?.also {
            it.refresh()
        } ?: object : NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {

            override fun loadFromDatabase(): LiveData<UniversalDataResponse> =
                filesProvider.read(fileName).parseAs(UniversalDataResponse::class.java)
                    .build()
                    .toLiveData()
                    .map2 { it.data }
                    .distinctUntilChanged()

            override fun fetchFromNetwork(): Single<UniversalDataResponse> =
                remoteService.getApi(Constants.DATA_API)
                    .getMatchTicker(competitionId, matchId, coreDataParams.toMap())
                    .subscribeOn(Schedulers.io())

            // These hooks mirror those of the details resource: the resource is present in
            // tickerCache while observed and removed when no observers remain.
            override fun onActive() {
                tickerCache.put(cacheKey, this)
                super.onActive()
            }

            override fun onInactive() {
                tickerCache.remove(cacheKey)
                super.onInactive()
            }

            override fun shouldFetch(data: UniversalDataResponse?): Single<Boolean> =
                Single.just(data == null || throttle.tryAcquire(fileName))

            override fun saveNetworkResult(response: UniversalDataResponse): Completable =
                filesProvider.write(fileName, Gson().toJson(response))
        }.also {
            tickerCache.put(cacheKey, it)
        }
    }

    companion object {
        /**
         * The limit applies to each of the four caches separately, so up to 40 resources can be
         * held in total.
         */
        const val CACHE_SIZE = 10
    }
}
