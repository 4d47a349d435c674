/*
 * Serves a competition's match list, either for the current round or for a chosen round, as
 * observable resources. Each resource reads a JSON file, fetches from the data API when needed and
 * writes the result back to that file. Each call builds a cache key and a file name from the
 * params. If a resource is already held under that key, it is asked to refresh and returned;
 * otherwise a new one is built and cached. Both methods share one in-memory cache and one rate
 * limiter.
 */
package com.belderex.repositories

import android.app.Application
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
import com.belderex.models.MatchesResponse
import com.belderex.models.RoundInfoParams
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RoundInfoRepository : ApplicationModule() {
    /**
     * Holds at most 10 resources across both current and selected rounds. When full, the least
     * recently used one is dropped, so a later call for it builds a new resource.
     */
    private val roundDataMemCache = LruCache<String, RepositoryLiveResource<MatchesResponse, MatchesResponse>>(10)

    override fun onInit(application: Application): Completable = AppModule.remoteService.init(application)

    /**
     * One limiter serves every resource built here, and it is keyed by the string form of the
     * stored data, not by competition.
     */
    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    fun getCurrentRoundData(params: RoundInfoParams): LiveData<Resource<MatchesResponse>> {
        // For competitionId 7 the key is "competition7current" and the file is
        // "competition_7_current_round_data.json". The word "current" keeps this key apart from
        // the round keys.
        val stringKey = "competition" + params.competitionId + "current"
        val pushGroupDataFile = "competition_" + params.competitionId + "_current_round_data.json"
        val foundResource = roundDataMemCache.get(stringKey)
        // A hit is refreshed and returned as is, so every caller for the same competition observes
        // one instance.
        if (foundResource != null) {
            foundResource.refresh()
            return foundResource
        }

        val newResource = object : RepositoryLiveResource<MatchesResponse, MatchesResponse>() {

            override fun loadLocal(): LiveData<MatchesResponse> {
                return AppModule.defaultFilesProvider.read(pushGroupDataFile)
                    .asObject(MatchesResponse::class.java)
                    .watch().asLiveData()
                    .map { it.data }
                    .getDistinct()
            }

            // Fetches when nothing is stored yet; otherwise the decision is left to the shared
            // limiter.
            override fun shouldFetch(localData: MatchesResponse?): Single<Boolean> {
                return Single.just(
                    localData == null ||
                            rateLimiter.shouldFetch(localData.toString())
                )
            }

            override fun loadRemote(): Single<MatchesResponse> {
                // The request is subscribed on RxJava's io scheduler, keeping the network call off
                // the caller's thread.
                return AppModule.getApi(Constants.DATA_API).getMatches(
                    params.coreDataParams,
                    params.competitionId
                )
                    .subscribeOn(Schedulers.io())
            }

            override fun storeToLocal(data: MatchesResponse): Completable {
                // Writes the whole response as Gson JSON to the same file loadLocal parses, so the
                // stored copy is what later reads return.
                return AppModule.defaultFilesProvider.write(pushGroupDataFile, Gson().toJson(data))
            }

        }

        roundDataMemCache.put(stringKey, newResource)
        return newResource

    }

    fun getSelectedRoundData(params: RoundInfoParams): LiveData<Resource<MatchesResponse>> {
        // For competitionId 7 and round 3 the key is "competition7round3" and the file is
        // "competition_7_round_3_data.json", so each round gets its own entry and file.
        val stringKey = "competition" + params.competitionId + "round" + params.roundNumber
        val pushGroupDataFile = "competition_" + params.competitionId + "_round_" + params.roundNumber + "_data.json"
        val foundResource = roundDataMemCache.get(stringKey)
        if (foundResource != null) {
            foundResource.refresh()
            return foundResource
        }

        val newResource = object : RepositoryLiveResource<MatchesResponse, MatchesResponse>() {

            override fun loadLocal(): LiveData<MatchesResponse> {
                return AppModule.defaultFilesProvider.read(pushGroupDataFile)
                    .asObject(MatchesResponse::class.java)
                    .watch().asLiveData()
                    .map { it.data }
                    .getDistinct()
            }

            override fun shouldFetch(localData: MatchesResponse?): Single<Boolean> {
                return Single.just(
                    localData == null ||
                            rateLimiter.shouldFetch(localData.toString())
                )
            }

            override fun loadRemote(): Single<MatchesResponse> {
                return AppModule.getApi(Constants.DATA_API).getMatchesForRound(
                    params.coreDataParams,
                    params.competitionId,
                    params.roundNumber
                )
                    .subscribeOn(Schedulers.io())
            }

            override fun storeToLocal(data: MatchesResponse): Completable {
                return AppModule.defaultFilesProvider.write(pushGroupDataFile, Gson().toJson(data))
            }

        }

        roundDataMemCache.put(stringKey, newResource)
        return newResource

    }
}
