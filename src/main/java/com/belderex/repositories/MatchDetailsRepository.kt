/*
 * Match details, lineup and stats are served as LiveData resources, each backed by a JSON file on
 * local storage and refreshed from the data API. Each getter builds a key from the competition and
 * match ids. If a resource is already cached under that key, the getter refreshes it and returns
 * it. Otherwise it creates a RepositoryLiveResource whose hooks watch the file, decide whether to
 * fetch, call the API on the IO scheduler and write the response back to the same file. The three
 * kinds keep separate caches but share one rate limiter.
 */
package com.belderex.repositories

import android.app.Application
import android.util.LruCache
import androidx.lifecycle.LiveData
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.ApplicationModule
import com.belderex.core.util.RateLimiter
import com.belderex.core.util.RepositoryLiveResource
import com.belderex.core.util.Resource
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.models.MatchDetailsParams
import com.belderex.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class MatchDetailsRepository: ApplicationModule() {
    /**
     * Android LruCache counts each entry as size 1 by default, so each cache holds at most 10
     * resources and evicts the least recently used one. The three caches use the same key format,
     * so keeping them apart stops one kind from returning another kind's resource.
     */
    private val detailsDataMemCache = LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)
    private val lineupDataMemCache = LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)
    private val statsDataMemCache = LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)
    /**
     * One limiter is shared by every resource this repository creates. Its keys are the toString
     * text of the local data, not the cache key.
     */
    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    override fun onInit(application: Application): Completable {
        return AppModule.remoteService.init(application)
    }

    fun getMatchDetails(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> {
        // For competitionId 7 and matchId 42, the key is "7|42" and the file is
        // "details|7|42.json". The kind prefix keeps the three files of one match apart.
        val cacheKey = "${params.competitionId}|${params.matchId}"
        val scorersDataFile = "details|${params.competitionId}|${params.matchId}.json"

        val res = detailsDataMemCache.get(cacheKey)
        // A cached resource is asked to refresh and then handed back, so repeated calls for one
        // match share a single resource.
        if(null != res) {
            res.refresh()
            return res
        }

        val resource = object: RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadLocal(): LiveData<UniversalDataResponse> {
                return AppModule.defaultFilesProvider
                    .read(scorersDataFile)
                    .asObject(UniversalDataResponse::class.java)
                    .watch()
                    .asLiveData()
                    .map({in_ -> in_.data})
                    .getDistinct()
            }

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                // When there is no local copy, a fetch always happens. Otherwise the shared
                // limiter decides, so two equal data objects count against the same limit.
                return Single.just(null == localData || rateLimiter.shouldFetch(localData.toString()))
            }

            override fun loadRemote(): Single<UniversalDataResponse> {
                // subscribeOn moves the network subscription onto the RxJava IO scheduler, off the
                // caller's thread.
                return AppModule.getApi(Constants.DATA_API).getMatchDetails(params.coreDataParams, params.competitionId, params.matchId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }

            override fun storeToLocal(data: UniversalDataResponse): Completable {
                // The Gson JSON of the response goes to the same file that loadLocal watches.
                return AppModule.defaultFilesProvider.write(scorersDataFile, Gson().toJson(data))
            }

            // LiveData calls this when the last active observer goes away. The resource then
            // leaves the cache, so a later call for this match builds a new one unless this one
            // becomes active again first.
            override fun onInactive() {
                detailsDataMemCache.remove(cacheKey)
                super.onInactive()
            }

            // Called when an observer becomes active. Putting the resource back restores the entry
            // if onInactive or LRU eviction had removed it.
            override fun onActive() {
                detailsDataMemCache.put(cacheKey, this)
                super.onActive()
            }
        }

        // The resource is cached before anyone observes it, so a second call that comes before the
        // first observer attaches still finds and reuses it.
        detailsDataMemCache.put(cacheKey, resource)
        return resource
    }

    /**
     * This follows the pattern of getMatchDetails, with the lineup cache, a "lineup|" file prefix
     * and the lineup endpoint. This resource has no onActive or onInactive override, so only LRU
     * eviction removes it from the cache.
     */
    fun getMatchLineup(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> {
        val cacheKey = "${params.competitionId}|${params.matchId}"
        val scorersDataFile = "lineup|${params.competitionId}|${params.matchId}.json"

        val res = lineupDataMemCache.get(cacheKey)
        if(null != res) {
            res.refresh()
            return res
        }

        val resource = object: RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadLocal(): LiveData<UniversalDataResponse> {
                return AppModule.defaultFilesProvider
                    .read(scorersDataFile)
                    .asObject(UniversalDataResponse::class.java)
                    .watch()
                    .asLiveData()
                    .map({in_ -> in_.data})
                    .getDistinct()
            }

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                return Single.just(null == localData || rateLimiter.shouldFetch(localData.toString()))
            }

            override fun loadRemote(): Single<UniversalDataResponse> {
                return AppModule.getApi(Constants.DATA_API).getMatchLineup(params.coreDataParams, params.competitionId, params.matchId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }

            override fun storeToLocal(data: UniversalDataResponse): Completable {
                return AppModule.defaultFilesProvider.write(scorersDataFile, Gson().toJson(data))
            }
        }

        lineupDataMemCache.put(cacheKey, resource)
        return resource
    }

    /**
     * The same pattern again for stats, with the stats cache, a "stats|" file prefix and the stats
     * endpoint.
     */
    fun getMatchStats(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> {
        val cacheKey = "${params.competitionId}|${params.matchId}"
        val scorersDataFile = "stats|${params.competitionId}|${params.matchId}.json"

        val res = statsDataMemCache.get(cacheKey)
        if(null != res) {
            res.refresh()
            return res
        }

        val resource = object: RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadLocal(): LiveData<UniversalDataResponse> {
                return AppModule.defaultFilesProvider
                    .read(scorersDataFile)
                    .asObject(UniversalDataResponse::class.java)
                    .watch()
                    .asLiveData()
                    .map({in_ -> in_.data})
                    .getDistinct()
            }

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                return Single.just(null == localData || rateLimiter.shouldFetch(localData.toString()))
            }

            override fun loadRemote(): Single<UniversalDataResponse> {
                return AppModule.getApi(Constants.DATA_API).getMatchStats(params.coreDataParams, params.competitionId, params.matchId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }

            override fun storeToLocal(data: UniversalDataResponse): Completable {
                return AppModule.defaultFilesProvider.write(scorersDataFile, Gson().toJson(data))
            }
        }

        statsDataMemCache.put(cacheKey, resource)
        return resource
    }


}
