/*
 * Serves a modular home page as LiveData by pairing a JSON file on disk with the remote
 * modular-page endpoint. Each call derives a key and a file name from the page path, then builds a
 * NetworkBoundResource whose overrides read that file, decide whether to fetch, request the page
 * and write the response back to the same file as JSON. The LruCache and the 5-second RateLimiter
 * live as long as the repository and are shared by all pages. A bundled raw resource supplies the
 * match-schedule page when its stored file has no data.
 */
package app.repository

import android.app.Application
import android.content.res.Resources
import android.util.LruCache
import androidx.lifecycle.LiveData
import app.analytics.AppSettings
import app.analytics.NetworkBoundResource
import app.analytics.RateLimiter
import app.analytics.Resource
import app.analytics.distinctUntilChanged
import app.analytics.map2
import filestore.FileStore
import app.remote.CyreZaRemoteService
import com.belderex.Constants
import com.belderex.core.R
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ModularHomeRepository(
    application: Application,
    private val remoteService: CyreZaRemoteService,
    private val filesProvider: FileStore
) {
    private val cache = LruCache<String, NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>>(10)
    private val refreshLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    /**
     * It is nullable, so the fallback below skips the raw read and keeps the stored value when no
     * Resources object is held.
     */
    private var resources: Resources? = application.resources

    fun loadModularHome(
        params: CoreDataParams,
        modularPath: String
    ): LiveData<Resource<UniversalDataResponse>> {
        // Slashes are stripped only for the key and file name: "/match-schedule" gives key
        // modular_home_item_match-schedule and file modular_home_item_match-schedule.json, while
        // the network path keeps any inner slashes and drops only the leading one.
        val modularHomeName = modularPath.replace("/","")
        val key = "modular_home_item_${modularHomeName}"
        val fileName = "${key}.json"

        val cachedResource = object : NetworkBoundResource<UniversalDataResponse, UniversalDataResponse>() {
            override fun loadFromDatabase(): LiveData<UniversalDataResponse> {
                val offlineSource = filesProvider.read(fileName)
                    .parseAs(UniversalDataResponse::class.java)
                    .build()
                    .toLiveData()

                return offlineSource.map2 {
                    // The raw file is read and decoded on every emission that reaches this branch;
                    // if resources is null or parsing yields null, the stored data, which is null
                    // here, is passed on.
                    if (it.data == null && modularPath == "/match-schedule") {//Handle alt match-schedule file
                        val coreData: UniversalDataResponse? = resources?.let { res ->
                            val inputString = res.openRawResource(R.raw.default_cup_match_schedule)
                                .bufferedReader()
                                .use { reader -> reader.readText() }
                            val decryptedString = AppSettings.decodeCompressed(inputString)
                            Gson().fromJson(decryptedString, UniversalDataResponse::class.java)
                        }
                        coreData ?: it.data
                    } else {
                        it.data
                    }
                }.distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<UniversalDataResponse> {
               return remoteService.getApi(Constants.DATA_API)
                   .getModularPage(modularPath.removePrefix("/"), params.toMap())
                   .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(data: UniversalDataResponse?): Single<Boolean> {
                // Fetch when nothing is stored. Otherwise fetch only when the limiter grants this
                // item's key, so it is refetched at most once per 5 seconds.
                val shouldFetch = data == null || refreshLimiter.tryAcquire(key)
                return Single.just(shouldFetch)
            }

            override fun saveNetworkResult(data: UniversalDataResponse): Completable {
                val jsonString = Gson().toJson(data)
                return filesProvider.write(fileName, jsonString)
            }
        }
        // put replaces any resource stored earlier under the same key; this method builds a new
        // resource on every call.
        cache.put(key, cachedResource)

        return cachedResource
    }
}
