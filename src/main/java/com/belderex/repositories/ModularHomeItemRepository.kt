/*
 * One modular home item per path is served as a LiveData resource, backed by a JSON file and
 * refreshed from the data API. There is one fallback: for the "/match-schedule" path in the "ec"
 * flavor, missing local data is replaced by a bundled default read from a raw resource. That
 * fallback needs the Resources stored by onInit, so onInit has to run first for it to apply. Every
 * call builds a new resource and puts it in an LRU cache keyed by the path.
 */
package com.belderex.repositories

import android.app.Application
import android.content.res.Resources
import android.util.LruCache
import androidx.lifecycle.LiveData
import com.belderex.AppModule
import com.belderex.Constants
import eu.cyreza.cyreza_wm.BuildConfig
import com.belderex.R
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
import java.util.concurrent.TimeUnit

class ModularHomeItemRepository: ApplicationModule() {

    /**
     * in memory mapping <cacheKey, ResourceObj>: cacheKey = modular_home_item_ + path without slashes
     */
    private val homeDynamicItemMemCache = LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)

    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    /**
     * This stays null until onInit runs, and while it is null the bundled schedule fallback is
     * skipped.
     */
    private var resources: Resources? = null

    override fun onInit(application: Application): Completable {
        resources = application.resources
        return AppModule.remoteService.init(application)
    }

    fun getDynamicItem(params: CoreDataParams, modularPath: String): LiveData<Resource<UniversalDataResponse>> {
        // Slashes are dropped so the path can form a file name. For example, "/match-schedule"
        // gives the key "modular_home_item_match-schedule" and the file
        // "modular_home_item_match-schedule.json".
        val fileName = modularPath.replace("/", "")
        val cacheKey = "modular_home_item_${fileName}"
        val dataFile = "${cacheKey}.json"

        val resource = object: RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadLocal(): LiveData<UniversalDataResponse> {
                return AppModule.defaultFilesProvider
                    .read(dataFile)
                    .asObject(UniversalDataResponse::class.java)
                    .watch()
                    .asLiveData()
                    .map {in_ ->
                        if(in_.data != null) {
                            in_.data!!
                        } else {
                            when (modularPath) {

                                "/match-schedule" -> {
                                    // without cached data, fall back to the bundled default schedule
                                    val res = resources
                                    // Both conditions must hold. In other flavors, or before
                                    // onInit, the mapped value stays null.
                                    if(BuildConfig.FLAVOR == "ec" && res != null) {
                                        // The whole raw resource is read as text, and use closes
                                        // the reader even if reading throws.
                                        val inputString = res.openRawResource(R.raw.default_cup_match_schedule).bufferedReader().use { it.readText() }
                                        // The text is decoded by decodeBase64Gzip and then parsed
                                        // as a UniversalDataResponse.
                                        val data = com.belderex.core.util.Utils.decodeBase64Gzip(inputString)
                                        val defaultObj = Gson().fromJson(data, UniversalDataResponse::class.java)

                                        // If Gson yields null, the result is in_.data, which is
                                        // null on this branch.
                                        defaultObj ?: in_.data
                                    } else {
                                        in_.data
                                    }
                                }
                                else -> {
                                    in_.data
                                }
                            }
                        }
                    }
                    .getDistinct()
            }

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                // When there is no local data, a fetch always happens. Otherwise the shared
                // limiter decides, keyed by the toString text of the data.
                return Single.just(null == localData || rateLimiter.shouldFetch(localData.toString()))
            }

            override fun loadRemote(): Single<UniversalDataResponse> {
                // The API gets the path as given, slashes included; only the file name and the
                // cache key use the stripped form.
                return AppModule.getApi(Constants.DATA_API).getModularHomeItem(params, modularPath)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }

            override fun storeToLocal(data: UniversalDataResponse): Completable {
                return AppModule.defaultFilesProvider.write(dataFile, Gson().toJson(data))
            }
        }

        // put replaces any resource already cached under this path's key.
        homeDynamicItemMemCache.put(cacheKey, resource)
        return resource
    }
}
