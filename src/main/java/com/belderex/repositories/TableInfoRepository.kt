/*
 * Serves competition table and cup group table data as LiveData resources, each backed by a JSON
 * file on disk and a remote data API. Each call builds a cache key and a file name from the
 * params. It then returns the resource already in the in-memory LRU cache after refreshing it, or
 * builds one whose overrides read the file, decide whether to fetch, call the API and write the
 * response back. Both kinds of resource share one cache and one rate limiter.
 */
package com.belderex.repositories

import android.app.Application
import androidx.collection.LruCache
import androidx.lifecycle.LiveData
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.ApplicationModule
import com.belderex.core.util.RateLimiter
import com.belderex.core.util.RepositoryLiveResource
import com.belderex.core.util.Resource
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.models.TableParams
import com.belderex.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TableInfoRepository : ApplicationModule() {

    override fun onInit(application: Application): Completable {
        return AppModule.remoteService.init(application)
    }

    /**
     * Holds at most 10 resources across both table kinds; adding an eleventh key drops the least
     * recently used one, and a later call for that key builds a fresh resource.
     */
    private val tableDataMemCache = LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)

    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    /**
     * Both names come from competitionId alone, so competitionId 7 gives key competition7table and
     * file competition_7_table_data.json.
     */
    fun getTableData(params: TableParams): LiveData<Resource<UniversalDataResponse>> {
        val memCacheKey = "competition${params.competitionId}table"
        val fileCacheFilename = "competition_${params.competitionId}_table_data.json"

        // Reusing the cached resource keeps every caller for a competition on the same LiveData
        // instead of building another one.
        tableDataMemCache.get(memCacheKey)?.let { data ->
            data.refresh()
            return data
        }

        val data = object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
            // Local data comes from watching the cache file parsed as UniversalDataResponse, with
            // each emission mapped to its data value before getDistinct.
            override fun loadLocal() = AppModule.defaultFilesProvider.read(fileCacheFilename)
                    .asObject(UniversalDataResponse::class.java).watch().asLiveData().map {
                        it.data
                    }.getDistinct()

            // Fetches whenever no file data exists yet; otherwise the shared rateLimiter decides,
            // keyed by the string form of the local data.
            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                return Single.just(
                        localData == null || rateLimiter.shouldFetch(localData.toString())
                )
            }

            // Subscribing on the io scheduler keeps the network call off the caller's thread.
            override fun loadRemote(): Single<UniversalDataResponse> {
                return AppModule.getApi(Constants.DATA_API).getTable(params.coreDataParams, competitionId = params.competitionId)
                        .subscribeOn(Schedulers.io())
            }

            // Gson writes the response into the same file loadLocal reads.
            override fun storeToLocal(data: UniversalDataResponse): Completable {
                val json = Gson().toJson(data)
                return AppModule.defaultFilesProvider.write(fileCacheFilename, json)
            }
        }

        tableDataMemCache.put(memCacheKey, data)
        return data
    }

    /**
     * With competitionId 7 and groupId 2 the key is competition_7_2_table and the file
     * competition_7_2_table_data.json, so each group gets its own resource and file, apart from
     * getTableData's key competition7table.
     */
    fun getCupGroupTableData(params: TableParams): LiveData<Resource<UniversalDataResponse>> {
        val memCacheKey = "competition_${params.competitionId}_${params.groupId}_table"
        val fileCacheFilename = "competition_${params.competitionId}_${params.groupId}_table_data.json"

        tableDataMemCache.get(memCacheKey)?.let { data ->
            data.refresh()
            return data
        }

        val data = object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadLocal() = AppModule.defaultFilesProvider.read(fileCacheFilename)
                    .asObject(UniversalDataResponse::class.java).watch().asLiveData().map {
                        it.data
                    }.getDistinct()

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                return Single.just(
                        localData == null || rateLimiter.shouldFetch(localData.toString())
                )
            }

            override fun loadRemote(): Single<UniversalDataResponse> {
                // The request also passes groupId as group; the rest matches getTableData.
                return AppModule.getApi(Constants.DATA_API).getCupGroupTable(params.coreDataParams,
                        competitionId = params.competitionId,
                        group = params.groupId)
                        .subscribeOn(Schedulers.io())
            }

            override fun storeToLocal(data: UniversalDataResponse): Completable {
                val json = Gson().toJson(data)
                return AppModule.defaultFilesProvider.write(fileCacheFilename, json)
            }
        }
        tableDataMemCache.put(memCacheKey, data)

        return data
    }
}
