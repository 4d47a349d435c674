/*
 * Serves a competition's league table and a single group's table as LiveData of Resource. Each
 * method looks up the shared androidx LruCache by its key and, on a hit, refreshes and returns the
 * cached resource. On a miss it builds a NetworkBoundResource that reads the JSON file, checks the
 * shared RateLimiter, fetches from DATA_API on the IO scheduler and saves the response as JSON,
 * and the new resource is then cached. The two methods share one cache and one limiter, and only
 * the "group_" and "competition" key forms separate their entries.
 */
package app.repository

import androidx.collection.LruCache
import androidx.lifecycle.LiveData
import app.analytics.NetworkBoundResource
import app.analytics.Resource
import app.analytics.RateLimiter
import app.analytics.distinctUntilChanged
import app.analytics.map2
import app.remote.CyreZaRemoteService as RemoteService
import com.belderex.Constants
import com.belderex.core.models.TableParams
import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import filestore.FileStore
import java.util.concurrent.TimeUnit

class TableCache constructor(
        private val remoteService: RemoteService,
        private val filesProvider: FileStore,
        private val cacheDuration: Long) {

    /**
     * androidx.collection.LruCache with maxSize 10 and a default size of one per entry, so ten
     * resources fit before the least recently used one is evicted.
     */
    private val cache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(10)

    /**
     * cacheDuration counts in seconds, and both table kinds share this limiter.
     */
    private val throttle = RateLimiter<String>(cacheDuration, TimeUnit.SECONDS)

    fun groupTable(params : TableParams) : LiveData<Resource<UniversalDataResponse>>{
        // Competition 5, group 2 gives the key "group_5_2_table" and the file
        // "competition_5_2_table_data.json".
        val key = "group_" + params.competitionId + "_" + params.groupId + "_table"
        val path = "competition_" + params.competitionId + "_" + params.groupId + "_table_data.json"
        // Returning the cached instance keeps one LiveData per key, and refresh() runs on it
        // before it is handed back.
        return cache.get(key)?.apply { refresh() } ?: object: NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> {
                return filesProvider.read(path)
                    .parseAs(UniversalDataResponse::class.java)
                    .build()
                    .toLiveData()
                    .map2 { it.data }
                    .distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<UniversalDataResponse> {
                return remoteService.getApi(Constants.DATA_API).getGroupTable(params.competitionId, params.groupId, params.coreDataParams.toMap())
                    .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(response: UniversalDataResponse?): Single<Boolean> {
                // With nothing stored the network is always asked. Otherwise tryAcquire decides,
                // keyed by the cache key.
                return Single.just(response == null || throttle.tryAcquire(key))
            }

            override fun saveNetworkResult(data: UniversalDataResponse): Completable {
                return filesProvider.write(path, Gson().toJson(data))
            }
        }.apply { cache.put(key, this) }
    }

    fun competitionTable(params : TableParams) : LiveData<Resource<UniversalDataResponse>>{
        // Competition 5 gives the key "competition5table" and the file
        // "competition_5_table_data.json". The missing group segment keeps this file name apart
        // from every group file.
        val key = "competition" + params.competitionId + "table"
        val path = "competition_" + params.competitionId + "_table_data.json"
        return cache.get(key)?.apply { refresh() } ?: object: NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> {
                return filesProvider.read(path)
                    .parseAs(UniversalDataResponse::class.java)
                    .build()
                    .toLiveData()
                    .map2 { it.data }
                    .distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<UniversalDataResponse> {
                return remoteService.getApi(Constants.DATA_API).getTable(params.competitionId, params.coreDataParams.toMap())
                    .subscribeOn(Schedulers.io())
            }

            // Null stored data forces a fetch. Otherwise the limiter entry for
            // "competition<id>table" decides.
            override fun shouldFetch(response: UniversalDataResponse?): Single<Boolean> {
                return Single.just(response == null || throttle.tryAcquire(key))
            }

            override fun saveNetworkResult(data: UniversalDataResponse): Completable {
                return filesProvider.write(path, Gson().toJson(data))
            }
        }.apply { cache.put(key, this) }
    }

}
