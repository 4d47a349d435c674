/*
 * Loads the settings of one push group as LiveData, combining a per-group JSON file with the data
 * API's push-group endpoint. On a hit, an LruCache of ten entries keyed by group id returns the
 * existing resource after refreshing it; on a miss, a new resource is built and stored. Its
 * overrides read the file, fetch from the network, limit refetches with a 5-second RateLimiter and
 * save each response as JSON to the same file.
 */
package app.repository

import android.util.LruCache
import androidx.lifecycle.LiveData
import app.analytics.NetworkBoundResource
import app.analytics.RateLimiter
import app.analytics.Resource
import app.analytics.distinctUntilChanged
import app.analytics.map2
import filestore.FileStore
import app.remote.CyreZaRemoteService
import com.belderex.Constants
import com.belderex.core.models.PushGroupData
import com.belderex.core.models.PushGroupInfoParams
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PushGroupRepository(
    private val filesProvider: FileStore,
    private val remoteService: CyreZaRemoteService
) {
    private val cache = LruCache<String, NetworkBoundResource<PushGroupData, PushGroupData>>(10)
    private val refreshLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    fun loadPushGroup(params: PushGroupInfoParams): LiveData<Resource<PushGroupData>> {
        // For group id 7 the cache key is PushGroup7 and the file is push_group_7_data.json.
        val key = "PushGroup${params.pushGroupId}"
        val fileName = "push_group_${params.pushGroupId}_data.json"

        val cachedResource = cache.get(key)
        if (cachedResource != null) {
            cachedResource.refresh()
            return cachedResource
        }

        val pushGroupData = object : NetworkBoundResource<PushGroupData, PushGroupData>() {
            override fun loadFromDatabase(): LiveData<PushGroupData> {
                val offlineSource = filesProvider.read(fileName)
                    .parseAs(PushGroupData::class.java)
                    .build()
                    .toLiveData()

                return offlineSource.map2 { it.data }.distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<PushGroupData> {
                return remoteService
                    .getApi(Constants.DATA_API)
                    .getPushGroupSettings(params.pushGroupId, params.coreDataParams.toMap())
                    .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(data: PushGroupData?): Single<Boolean> {
                // Null data short-circuits, so toString is only called on a stored object, and
                // that text is the limiter key.
                val shouldFetch = data == null || refreshLimiter.tryAcquire(data.toString())
                return Single.just(shouldFetch)
            }

            override fun saveNetworkResult(data: PushGroupData): Completable {
                val jsonString = Gson().toJson(data)
                // The whole PushGroupData is written, which is the same type the file read parses
                // back.
                return filesProvider.write(fileName, jsonString)
            }
        }
        cache.put(key, pushGroupData)
        return pushGroupData
    }
}
