/*
 * Supplies core data as LiveData of Resource by building RepositoryLiveResource objects. Their
 * hooks read a locale-named JSON file, fall back to a bundled Base64-gzip default and decide
 * whether to fetch from the data API. Fetched results are written back to the same file. Resources
 * that are not forced go into a ten-entry LRU keyed by the request params, so repeat requests
 * share one instance. onInit must run first, because the default-file fallback needs the
 * Application it stores.
 */
package com.belderex.repositories

import android.app.Application
import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.R
import com.belderex.core.ApplicationModule
import com.belderex.core.util.RepositoryLiveResource
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.toLiveData
import com.belderex.models.coredata.CoreData
import com.belderex.models.coredata.CoreDataParams
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

class CoreDataRepository : ApplicationModule() {
    private lateinit var context: Application

    // memory cache
    private val coreDataMemCache = LruCache<String, RepositoryLiveResource<CoreData, CoreData>>(10)

    override fun onInit(application: Application): Completable {
        // Kept for the raw-resource fallback in loadLocal. The field is lateinit, so reading it
        // before onInit throws UninitializedPropertyAccessException.
        context = application
        return AppModule.remoteService.init(application)
    }

    fun getCoreData(params: CoreDataParams, forceFetch: Boolean): LiveData<Resource<CoreData>> {
        // Every request field goes into the key, so differing params never share a resource. For
        // example, country US, device type 1, language en and version 42 give "US|1|en|42".
        val cacheKey =
            "${params.country}|${params.deviceType}|${params.language}|${params.versionCode}"

        // A forced load always builds its own resource: a cached one keeps the forceFetch it was
        // built with.
        val cachedResource = if (forceFetch) null else coreDataMemCache.get(cacheKey)
        if (cachedResource != null) {
            // A reused resource is asked to refresh, so a stale or missing file can trigger a new
            // fetch through shouldFetch.
            cachedResource.refresh()
            return cachedResource
        }

        val resource = object : RepositoryLiveResource<CoreData, CoreData>() {
            override fun loadLocal(): LiveData<CoreData> {
                return AppModule
                    .defaultFilesProvider
                    .read(coreDataFile)
                    .asObject(CoreData::class.java)
                    .watch()
                    .asLiveData()
                    .map { fileEvent ->
                        // Fall back to the bundled defaults when no local file exists yet
                        fileEvent.data ?: run {
                            val jsonData = context.resources.openRawResource(R.raw.core_data_defaults).bufferedReader().use { it.readText() }
                            // The raw file holds Base64 of gzipped JSON, which is decoded here and
                            // then mapped to CoreData by Gson.
                            val coreData = Utils.decodeBase64Gzip(jsonData)
                            Gson().fromJson(coreData, CoreData::class.java)
                        }
                    }
                    .getDistinct()
            }

            override fun shouldFetch(localData: CoreData?): Single<Boolean> {
                // Fetches when forced, when no data was read, or when the file has aged past the
                // refresh interval.
                return Single.just(forceFetch || localData == null || shouldLoadRemote())
            }

            override fun loadRemote(): Single<CoreData> {
                return AppModule.getApi(Constants.DATA_API).getCoreData(params)
                    .subscribeOn(Schedulers.io())
            }

            override fun storeToLocal(data: CoreData): Completable {
                return AppModule
                    .defaultFilesProvider
                    .write(coreDataFile, Gson().toJson(data))
            }
        }
        // Only non-forced resources are cached, so a later normal call never reuses one whose
        // shouldFetch always returns true.
        if (!forceFetch) coreDataMemCache.put(cacheKey, resource)
        return resource
    }

    fun storeCoreDataToLocal(data: CoreData): LiveData<Resource<CoreData>> {
        val result = MediatorLiveData<Resource<CoreData>>()
        // The caller sees the data as loading before the write finishes.
        result.postValue(Resource.loading(data))
        // A write error becomes Resource.error carrying the same data instead of ending the
        // stream. The final value is therefore always success or error.
        val writeToLocalStoreFlowable =
            AppModule
            .defaultFilesProvider
            .write(coreDataFile,  Gson().toJson(data))
            .toSingleDefault(Resource.success(data))
            .onErrorReturn { Resource.error(it, data) }
            .toFlowable()
        // MediatorLiveData observes this source only while result has an active observer.
        result.addSource(writeToLocalStoreFlowable.toLiveData()) { writeResource ->
            result.postValue(writeResource)
        }
        return result
    }

    // Whether the local core data file is older than the configured refresh interval
    fun shouldLoadRemote(): Boolean {
        val refresh = System.currentTimeMillis() - AppModule.defaultFilesProvider.lastModified(coreDataFile)
        // For example, a file written 7 hours ago with a configured 6 hours gives 25,200,000 ms >=
        // 21,600,000 ms, so true. A configured 0 makes it true for any file not dated in the
        // future.
        return refresh >= coreDataRefreshTime
    }

    // Refresh interval taken from remote config
    private val coreDataRefreshTime get() = TimeUnit
        .HOURS.toMillis(FirebaseRemoteConfig.getInstance().getLong(CORE_DATA_REFRESH_KEY))

    /**
     * Evaluated on each access from the default locale; for example, country US and language en
     * give "US_en_core_data.json". Inside the resource hooks this instance property, not the
     * companion constant, is the one referenced, so data is stored per locale.
     */
    val coreDataFile get() = "${Locale.getDefault().country}_${Locale.getDefault().language}_${Companion.coreDataFile}"

    companion object {
        const val coreDataFile = "core_data.json"
        private const val CORE_DATA_REFRESH_KEY = "hours_between_competition_sync"
    }
}
