/*
 * Supplies data for one push group id as LiveData of Resource, backed by a per-group JSON file and
 * the data API's getTeamsForFavourites call. getPushGroupData reuses a cached
 * RepositoryLiveResource after calling refresh(). Otherwise it builds one whose overrides read the
 * file, decide on fetching, load remotely and save the response. At most ten resources stay in the
 * LRU cache, and all of them share one rate limiter.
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
import com.belderex.models.PushGroupData
import com.belderex.models.PushGroupInfoParams
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class PushGroupRepository : ApplicationModule() {
    /**
     * Delegates to the shared remote service's init.
     */
    override fun onInit(application: Application): Completable {
        return AppModule.remoteService.init(application)
    }

    /**
     * Capacity of 10 entries; an evicted group is rebuilt on its next request.
     */
    private val pushGroupDataMemCache =
        LruCache<String, RepositoryLiveResource<PushGroupData, PushGroupData>>(10)
    /**
     * Built with a 5-second window and keyed by strings.
     */
    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)
    fun getPushGroupData(params: PushGroupInfoParams): LiveData<Resource<PushGroupData>> {
        // For pushGroupId 7 this gives the cacheKey "PushGroup7", with no separator, and the file
        // "push_group_7_data.json".
        val cacheKey = "PushGroup${params.pushGroupId}"
        val pushGroupDataFile = "push_group_${params.pushGroupId}_data.json"
        return pushGroupDataMemCache.get(cacheKey)?.apply { refresh() }
            ?: object :
                    RepositoryLiveResource<PushGroupData, PushGroupData>() {
                override fun loadLocal(): LiveData<PushGroupData> {
                    // Parses the file into PushGroupData and exposes it through watch() as
                    // LiveData, mapped to each result's data field.
                    return AppModule.defaultFilesProvider.read(pushGroupDataFile)
                        .asObject(PushGroupData::class.java)
                        .watch()
                        .asLiveData()
                        .map { it.data }
                        .getDistinct()
                }

                override fun shouldFetch(localData: PushGroupData?): Single<Boolean> {
                    // Null local data always fetches; otherwise the rate limiter decides, using
                    // the data's toString() as key.
                    return Single.just(localData == null || rateLimiter.shouldFetch(localData.toString()))
                }

                override fun loadRemote(): Single<PushGroupData> {
                    // Uses coreDataParams and pushGroupId from the params captured when this
                    // resource was created.
                    return AppModule.getApi(Constants.DATA_API)
                        .getTeamsForFavourites(params.coreDataParams, params.pushGroupId)
                        .subscribeOn(Schedulers.io())
                }

                override fun storeToLocal(data: PushGroupData): Completable {
                    // Overwrites the same file that loadLocal reads.
                    return AppModule.defaultFilesProvider.write(
                        pushGroupDataFile,
                        Gson().toJson(data)
                    )
                }
            }.also { pushGroupDataMemCache.put(cacheKey, it) }
    }
}
