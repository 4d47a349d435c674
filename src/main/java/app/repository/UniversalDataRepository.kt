/*
 * Provides three cup match lists as NetworkBoundResource LiveData, each backed by its own JSON
 * file and fetched from a different data API call for FlavourConstants.CUP_COMPETITION_ID. Each
 * resource reads its file, emits only changed values and writes fetched results back as Gson JSON.
 * It fetches when the file holds nothing or the shared rate limiter admits the file name. Each
 * call builds a new resource and puts it into the LRU cache under a key, replacing any entry with
 * that key.
 */
package app.repository

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import android.util.LruCache
import androidx.lifecycle.LiveData
import app.analytics.NetworkBoundResource
import app.analytics.RateLimiter
import app.analytics.Resource
import app.analytics.distinctUntilChanged
import app.analytics.map2
import app.remote.CyreZaRemoteService
import com.belderex.Constants
import com.belderex.FlavourConstants
import filestore.FileStore
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

class UniversalDataRepository(
        private val remoteService: CyreZaRemoteService,
        private val filesProvider: FileStore
) {
    /**
     * At most ten entries, keyed by list type and group.
     */
    private val cache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(10)
    /**
     * The limiter key is the file name, so each list is refetched at most once per 5 seconds.
     */
    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    fun getDefaultCupMatches(params: CoreDataParams): LiveData<Resource<UniversalDataResponse>> {
        // Key and file name embed the same constant, so every call shares one file and one limiter
        // slot.
        val uniqueKey = "cup_matches_${4100}"
        val fileName = "cup_matches_data_${4100}.json"
        val resource = object : NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> {
                return filesProvider.read(fileName)
                        .parseAs(UniversalDataResponse::class.java)
                        .build()
                        .toLiveData()
                        .map2 { it.data }
                        .distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<UniversalDataResponse> {
                return remoteService.getApi(Constants.DATA_API).getCupMatches(FlavourConstants.CUP_COMPETITION_ID, params.toMap())
                        .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                // Because || short-circuits, empty storage fetches without calling tryAcquire and
                // so uses no limiter slot; with stored data, tryAcquire on the file name decides.
                return Single.just(localData == null || rateLimiter.tryAcquire(fileName))
            }

            override fun saveNetworkResult(data: UniversalDataResponse): Completable {
                return filesProvider.write(fileName, Gson().toJson(data))
            }
        }
        cache.put(uniqueKey, resource)
        return resource
    }

    fun getCupMatches(params: CoreDataParams, groupId: Int): LiveData<Resource<UniversalDataResponse>> {
        val uniqueKey = "cup_matches_${4100}_$groupId"
        // groupId 2 gives key "cup_matches_4100_2" and file "cup_matches_data_4100_2.json", so
        // each group has its own file and limiter slot.
        val fileName = "cup_matches_data_${4100}_$groupId.json"

        val resource = object : NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> {
                return filesProvider.read(fileName)
                        .parseAs(UniversalDataResponse::class.java)
                        .build()
                        .toLiveData()
                        .map2 { it.data }
                        .distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<UniversalDataResponse> {
                // The group id goes to getCupGroupMatches here, while getFinalCupMatches passes it
                // to getCupRoundMatches.
                return remoteService.getApi(Constants.DATA_API).getCupGroupMatches(FlavourConstants.CUP_COMPETITION_ID, groupId, params.toMap())
                        .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                return Single.just(localData == null || rateLimiter.tryAcquire(fileName))
            }

            override fun saveNetworkResult(data: UniversalDataResponse): Completable {
                return filesProvider.write(fileName, Gson().toJson(data))
            }
        }
        cache.put(uniqueKey, resource)
        return resource
    }

    fun getFinalCupMatches(params: CoreDataParams, groupId: Int): LiveData<Resource<UniversalDataResponse>> {
        val uniqueKey = "final_cup_matches_${4100}_$groupId"
        // The "final_" prefix keeps these files and limiter slots apart from the group lists, even
        // for the same groupId.
        val fileName = "final_cup_matches_data_${4100}_$groupId.json"

        val resource = object : NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> {
                return filesProvider.read(fileName)
                        .parseAs(UniversalDataResponse::class.java)
                        .build()
                        .toLiveData()
                        .map2 { it.data }
                        .distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<UniversalDataResponse> {
                return remoteService.getApi(Constants.DATA_API).getCupRoundMatches(FlavourConstants.CUP_COMPETITION_ID, groupId, params.toMap())
                        .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                return Single.just(localData == null || rateLimiter.tryAcquire(fileName))
            }

            override fun saveNetworkResult(data: UniversalDataResponse): Completable {
                return filesProvider.write(fileName, Gson().toJson(data))
            }
        }
        cache.put(uniqueKey, resource)
        return resource
    }
}
