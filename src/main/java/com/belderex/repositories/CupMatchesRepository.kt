/*
 * Serves cup match lists as LiveData of Resource for the whole cup, one group or one final round.
 * Each list is built as a RepositoryLiveResource over its own JSON file and data-API call. The
 * three methods differ only in file name, cache key and remote call, with the group or round
 * number added to each. A fetch is requested when no local data was read or when the shared rate
 * limiter allows one for that data's text. Fetched data is written back to the file it was read
 * from. Every call builds a fresh resource and puts it in a ten-entry LRU under its key.
 */
package com.belderex.repositories

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.LruCache
import androidx.lifecycle.LiveData
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.FlavourConstants
import com.belderex.core.ApplicationModule
import com.belderex.core.util.RateLimiter
import com.belderex.core.util.RepositoryLiveResource
import com.belderex.core.util.Resource
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CupMatchesRepository : ApplicationModule() {
    /**
     * Set in onInit from a private preferences file, and null until then.
     */
    private var sharedPrefs: SharedPreferences? = null

    private val cupMatchesMemCache = LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)
    /**
     * One limiter with a 5-second window serves all three methods. Its keys are the local data's
     * toString() text, so resources holding equal data share one entry.
     */
    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    override fun onInit(application: Application): Completable {
        sharedPrefs = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        // Returns the remote service's init Completable, so the caller can wait on it to finish
        // setup.
        return AppModule.remoteService.init(application)
    }

    fun getMatches(params: CoreDataParams): LiveData<Resource<UniversalDataResponse>>  {
        // Key and file name are fixed, so every whole-cup call reads and writes the same file.
        val cacheKey = "cup_matches_4100"
        val matchesDataFile = "cup_matches_data_4100.json"
        val resource = object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
            // There is no default fallback: with no file yet the mapped data is null, which makes
            // shouldFetch return true.
            override fun loadLocal(): LiveData<UniversalDataResponse> {
                return AppModule
                    .defaultFilesProvider
                    .read(matchesDataFile)
                    .asObject(UniversalDataResponse::class.java)
                    .watch().asLiveData()
                    .map { it.data }
                    .getDistinct()
            }

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                // A missing local copy always fetches; otherwise the shared limiter decides for
                // this data's text.
                return Single.just(
                    localData == null || rateLimiter.shouldFetch(localData.toString())
                )
            }

            override fun loadRemote(): Single<UniversalDataResponse> {
                // The competition id comes from the flavour constants. Subscribing on the io
                // scheduler keeps the network call off the caller's thread.
                return AppModule
                    .getApi(Constants.DATA_API)
                    .getCupMatches(params, FlavourConstants.CUP_COMPETITION_ID)
                    .subscribeOn(Schedulers.io())
            }

            override fun storeToLocal(data: UniversalDataResponse): Completable {
                // Stored as Gson JSON in the same file loadLocal reads, so later reads see the
                // fetched data.
                return AppModule
                    .defaultFilesProvider
                    .write(matchesDataFile, Gson().toJson(data))
            }
        }
        // LruCache.put replaces any earlier resource under the same key.
        cupMatchesMemCache.put(cacheKey, resource)
        return resource
    }

    fun getGroupMatches(params: CoreDataParams, group: Int): LiveData<Resource<UniversalDataResponse>>  {
        // For example, group 3 gives key "cup_matches_4100_3" and file
        // "cup_matches_data_4100_3.json", so each group keeps its own file.
        val cacheKey = "cup_matches_4100_$group"
        val matchesDataFile = "cup_matches_data_4100_$group.json"
        val resource = object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadLocal(): LiveData<UniversalDataResponse> {
                return AppModule
                    .defaultFilesProvider
                    .read(matchesDataFile)
                    .asObject(UniversalDataResponse::class.java)
                    .watch().asLiveData()
                    .map { it.data }
                    .getDistinct()
            }

            // Same rule as getMatches. Because the limiter is shared, entries from other methods
            // affect this one only when their data text is identical.
            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                return Single.just(
                    localData == null || rateLimiter.shouldFetch(localData.toString())
                )
            }

            override fun loadRemote(): Single<UniversalDataResponse> {
                // The group number is sent as the third argument, alongside params and the
                // competition id.
                return AppModule
                    .getApi(Constants.DATA_API)
                    .getCupGroupMatches(params, FlavourConstants.CUP_COMPETITION_ID, group)
                    .subscribeOn(Schedulers.io())
            }

            override fun storeToLocal(data: UniversalDataResponse): Completable {
                return AppModule
                    .defaultFilesProvider
                    .write(matchesDataFile, Gson().toJson(data))
            }
        }
        cupMatchesMemCache.put(cacheKey, resource)
        return resource
    }

    fun getFinalMatches(params: CoreDataParams, round: Int): LiveData<Resource<UniversalDataResponse>>  {
        // For example, round 2 gives key "final_cup_matches_4100_2" and file
        // "final_cup_matches_data_4100_2.json". The "final_" prefix keeps rounds apart from groups
        // with the same number.
        val cacheKey = "final_cup_matches_4100_$round"
        val matchesDataFile = "final_cup_matches_data_4100_$round.json"
        val resource = object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadLocal(): LiveData<UniversalDataResponse> {
                return AppModule
                    .defaultFilesProvider
                    .read(matchesDataFile)
                    .asObject(UniversalDataResponse::class.java)
                    .watch().asLiveData()
                    .map { it.data }
                    .getDistinct()
            }

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                return Single.just(
                    localData == null || rateLimiter.shouldFetch(localData.toString())
                )
            }

            override fun loadRemote(): Single<UniversalDataResponse> {
                // The round number is sent through getFinalCupGroupMatches.
                return AppModule
                    .getApi(Constants.DATA_API)
                    .getFinalCupGroupMatches(params, FlavourConstants.CUP_COMPETITION_ID, round)
                    .subscribeOn(Schedulers.io())
            }

            override fun storeToLocal(data: UniversalDataResponse): Completable {
                return AppModule
                    .defaultFilesProvider
                    .write(matchesDataFile, Gson().toJson(data))
            }
        }
        // Each call stores a new resource, so two calls for the same round hold different
        // instances.
        cupMatchesMemCache.put(cacheKey, resource)
        return resource
    }
}
