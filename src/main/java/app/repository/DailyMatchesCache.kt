/*
 * Serves the yesterday, today and tomorrow match lists as LiveData of Resource, with a fixed cache
 * key and JSON file name for each day. A stored file counts only if it was last modified on the
 * current day in the device's default time zone. A stale or missing file is read as null, and
 * shouldFetch also asks the network whenever the file is stale. Network data comes from the day's
 * own DATA_API call on the IO scheduler and is written back to that day's file.
 */
package app.repository

import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.NetworkBoundResource
import app.analytics.RateLimiter
import app.analytics.TimeFormatter.RelativeDay
import app.analytics.Resource
import app.analytics.distinctUntilChanged
import app.analytics.isSameDayAs
import app.analytics.map2
import app.remote.CyreZaRemoteService as RemoteService
import com.belderex.Constants
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import filestore.FileStore
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class DailyMatchesCache constructor(
        private val remoteService: RemoteService,
        private val defaultFilesProvider: FileStore,
        private val cacheDuration: Long) {

    private val cache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(10)

    private val throttle = RateLimiter<String>(cacheDuration, TimeUnit.SECONDS)

    /**
     * Returns false when the file is absent, so getLastModified is only read for existing files.
     * Otherwise isSameDayAs decides, using TimeZone.getDefault().
     */
    private fun isFileFresh(name : String) : Boolean {
        return if(!defaultFilesProvider.exists(name))
            false
        else isSameDayAs(defaultFilesProvider.getLastModified(name), TimeZone.getDefault())
    }

    fun dailyMatches(params : CoreDataParams, day : RelativeDay) : LiveData<Resource<UniversalDataResponse>>{
        val key: String
        val path: String
        // Each branch assigns both vals, so key and path are definitely set before the resource is
        // built. Neither name depends on params.
        when(day) {
            RelativeDay.YESTERDAY -> {
                key = "yesterdays_matches"
                path = "yesterdays_matches_data.json"
            }
            RelativeDay.TODAY -> {
                key = "todays_v2_matches"
                path = "todays_v2_matches_data.json"
            }
            RelativeDay.TOMORROW -> {
                key = "tomorrows_matches"
                path = "tomorrows_matches_data.json"
            }
        }
        // Every call builds a new resource and puts it under the day's key, replacing any earlier
        // entry for that key.
        return object: NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> {
                // A stale file yields a LiveData whose value is null, which is the same value that
                // makes shouldFetch return true.
                return if(!isFileFresh( path))
                    MutableLiveData<UniversalDataResponse>().apply { value = null }
                else defaultFilesProvider.read(path)
                    .parseAs(UniversalDataResponse::class.java)
                    .build()
                    .toLiveData()
                    .map2 { it.data }
                    .distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<UniversalDataResponse> {
                return when (day) {
                    RelativeDay.YESTERDAY ->  remoteService.getApi(Constants.DATA_API).getYesterday(params.toMap()).subscribeOn(Schedulers.io())
                    RelativeDay.TODAY ->  remoteService.getApi(Constants.DATA_API).getToday(params.toMap()).subscribeOn(Schedulers.io())
                    RelativeDay.TOMORROW ->  remoteService.getApi(Constants.DATA_API).getTomorrow(params.toMap()).subscribeOn(Schedulers.io())
                }
            }

            override fun shouldFetch(response: UniversalDataResponse?): Single<Boolean> {
                // Because of the third check, a file last written on an earlier calendar day is
                // refetched whatever tryAcquire returns.
                return Single.just(response == null || throttle.tryAcquire(key) || !isFileFresh(path))
            }

            override fun saveNetworkResult(data: UniversalDataResponse): Completable {
                return defaultFilesProvider.write(path, Gson().toJson(data))
            }
        }.apply { cache.put(key, this) }
    }

}
