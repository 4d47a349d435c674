/*
 * Serves the app's core configuration as LiveData through NetworkBoundResource objects that read a
 * JSON file named by device locale and build. When that file yields nothing they fall back to a
 * bundled raw resource. They fetch from the data API when forced, when nothing is stored, when the
 * file is older than a remote-config number of hours, or when the first competition's round title
 * is "-". Non-forced resources are kept in an LRU cache keyed by the request params and refreshed
 * when reused. saveCoreData writes the same file directly.
 */
package app.repository

import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.reactivex.Completable
import android.app.Application
import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.analytics.AppSettings
import app.analytics.NetworkBoundResource
import app.analytics.Resource
import app.analytics.distinctUntilChanged
import app.analytics.map2
import app.analytics.toLiveData
import app.remote.CyreZaRemoteService
import com.belderex.Constants
import filestore.FileStore
import com.belderex.core.R
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.CoreDataParams
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import java.util.Locale
import java.util.concurrent.TimeUnit

class CoreDataRepository(
        val context: Application,
        val remoteService: CyreZaRemoteService,
        val filesProvider: FileStore,
) {
    companion object {
        private const val DEFAULT_CAPACITY = 10
    }

    private val cache = LruCache<String, NetworkBoundResource<CoreData, CoreData>>(DEFAULT_CAPACITY)

    fun getCoreData(params: CoreDataParams, forceFetch: Boolean): LiveData<Resource<CoreData>> {
        // Params DE, phone, de, 5 give "DE|phone|de|5"; the file actually read and written still
        // comes from getCoreDataFileName, not from these params.
        val key = "${params.country}|${params.deviceType}|${params.language}|${params.versionCode}"
        // A forced load always builds its own resource: a cached one keeps the forceFetch it was
        // built with.
        val resource = if (forceFetch) null else cache[key]
        if (resource != null) {
            resource.refresh()
            return resource
        }
        val newResource = object : NetworkBoundResource<CoreData, CoreData>() {
            override fun shouldFetch(localData: CoreData?): Single<Boolean> {
                return Single.just(
                        forceFetch
                                || localData == null
                                || isCacheExpired()
                                || localData.competitions.first().roundTitle == "-"
                )
            }

            override fun loadFromDatabase(): LiveData<CoreData> {
                return filesProvider.read(getCoreDataFileName())
                        .parseAs(CoreData::class.java)
                        .build()
                        .toLiveData()
                        .map2 {
                            if (it.data != null) {
                                it.data
                            } else {
                                // Nothing stored yet: fall back to the defaults bundled with the app
                                val coreData = context.resources.openRawResource(R.raw.core_data_defaults).bufferedReader(Charsets.UTF_8).use { it.readText() }
                                // The raw text goes through AppSettings.decodeCompressed before
                                // Gson parses the result as CoreData.
                                val configuration = AppSettings.decodeCompressed(coreData)
                                val coreDataClass = Gson().fromJson(configuration, CoreData::class.java)

                                coreDataClass

                            }
                        }.distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<CoreData> {
                return remoteService.getApi(Constants.DATA_API).getConfig(params.toMap())
                        .subscribeOn(Schedulers.io())
            }

            override fun saveNetworkResult(data: CoreData): Completable {
                return filesProvider.write(getCoreDataFileName(), Gson().toJson(data))
            }
        }
        // Forced resources stay out of the cache, so a later non-forced call with the same key
        // gets the cached one, or a new one built with forceFetch false.
        if (!forceFetch) cache.put(key, newResource)
        return newResource
    }

    fun isCacheExpired(): Boolean {
        // A file modified 3 hours ago with a 2-hour setting gives 10,800,000 >= 7,200,000, so it
        // counts as expired; a setting of 0 makes every file expired.
        val lastUpdateTime = System.currentTimeMillis() - filesProvider.getLastModified(getCoreDataFileName())
        return lastUpdateTime >= getCacheDurationMillis()
    }

    fun saveCoreData(data: CoreData): LiveData<Resource<CoreData>> {
        val result = MediatorLiveData<Resource<CoreData>>()

        result.postValue(Resource.loading(data) as Resource<CoreData>)

        // The write becomes a one-item stream: success with the data on completion, or error with
        // the throwable and the data on failure, each reposted on result.
        result.addSource(
                filesProvider.write(getCoreDataFileName(), Gson().toJson(data))
                        .toSingleDefault(Resource.successWithFlag(data))
                        .onErrorReturn { Resource.error(it, data) as Resource<CoreData> }
                        .toFlowable()
                        .toLiveData()
        ) { result.postValue(it) }
        return result
    }

    /**
     * Country US, language en, build 120 give "US_en_120_core_data.json"; a new locale or build
     * reads a different file than earlier saves.
     */
    fun getCoreDataFileName() = "${Locale.getDefault().country}_${Locale.getDefault().language}_${AppSettings.buildNumber}_core_data.json"

    private fun getCacheDurationMillis(): Long {
        return TimeUnit.HOURS.toMillis(FirebaseRemoteConfig.getInstance().getLong("hours_between_competition_sync"))
    }
}
