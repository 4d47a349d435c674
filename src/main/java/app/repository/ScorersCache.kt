/*
 * Serves a competition's scorer data, fetched through getScorers, as LiveData of Resource. Each
 * call builds a NetworkBoundResource that reads the competition's JSON file, consults the
 * class-wide RateLimiter, fetches from DATA_API on the IO scheduler and writes the response back
 * to that file. The resource is then stored in the LruCache under its key.
 */
package app.repository

import android.util.LruCache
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

class ScorersCache constructor(
        private val filesProvider: FileStore,
        private val remoteService: RemoteService,
        private val cacheDuration: Long) {

    private val cache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(10)

    /**
     * cacheDuration is taken as seconds.
     */
    private val throttle = RateLimiter<String>(cacheDuration, TimeUnit.SECONDS)

    fun scorers(params : TableParams) : LiveData<Resource<UniversalDataResponse>>{
        // competitionId 7 gives the key "competition7scorers" and the file
        // "competition_7_scorers_data.json".
        val key = "competition" + params.competitionId + "scorers"
        val path = "competition_" + params.competitionId + "_scorers_data.json"
        // No lookup comes first: each call creates a new resource, and put replaces any earlier
        // one for the same key.
        return object: NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> {
                return filesProvider.read(path)
                    .parseAs(UniversalDataResponse::class.java)
                    .build()
                    .toLiveData()
                    .map2 { it.data }
                    .distinctUntilChanged()
            }

            /**
             * subscribeOn moves the network subscription onto RxJava's IO scheduler.
             */
            override fun fetchFromNetwork(): Single<UniversalDataResponse> {
                return remoteService.getApi(Constants.DATA_API).getScorers(params.competitionId, params.coreDataParams.toMap())
                    .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(response: UniversalDataResponse?): Single<Boolean> {
                // Missing stored data always triggers a fetch. Otherwise the limiter decides,
                // keyed by the cache key.
                return Single.just(response == null || throttle.tryAcquire(key))
            }

            override fun saveNetworkResult(data: UniversalDataResponse): Completable {
                // A new Gson instance serializes each response before the write.
                return filesProvider.write(path, Gson().toJson(data))
            }
        }.apply { cache.put(key, this) }
    }

}
