/*
 * Serves today's matches as LiveData of Resource, combining a local JSON file with the data API.
 * Each getMatches call builds a RepositoryLiveResource whose hooks read the file as LiveData,
 * decide whether to fetch, load remotely on the io scheduler and write the response back to the
 * same file. The order in which those hooks run belongs to RepositoryLiveResource. onInit hands
 * initialization to remoteService.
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
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TodayRepository : ApplicationModule() {

    /**
     * Holds up to 10 resources. getMatches always uses one key and never reads the cache back, so
     * each call overwrites that single entry.
     */
    private val todaysMatchesMemCache =
        LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)
    /**
     * Fetch decisions are throttled with a 5-second window per string key.
     */
    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    override fun onInit(application: Application): Completable {
        return AppModule.remoteService.init(application)
    }

    fun getMatches(params: CoreDataParams): LiveData<Resource<UniversalDataResponse>> {
        val cacheKey = "todays_matches"

        val resource =
            object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {
                override fun loadLocal(): LiveData<UniversalDataResponse> {
                    val localLivedata =
                        AppModule.defaultFilesProvider.read("todays_matches_data.json")
                            .asObject<UniversalDataResponse>(UniversalDataResponse::class.java)
                            .watch().asLiveData()

                    // Exposes the watched file's data field, passed through getDistinct.
                    return localLivedata.map { it.data }.getDistinct()
                }

                override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                    localData?.let {
                        // With cached data, the decision goes to rateLimiter, keyed by the data's
                        // toString(). With no cached data, the resource always fetches.
                        return Single.just(rateLimiter.shouldFetch(localData.toString()))
                    }
                    return Single.just(true)
                }

                override fun loadRemote(): Single<UniversalDataResponse> {
                    // Uses the params captured from this getMatches call.
                    return AppModule.getApi(Constants.DATA_API).getOldTodaysMatches(params)
                        .subscribeOn(Schedulers.io())
                }

                override fun storeToLocal(data: UniversalDataResponse): Completable {
                    // Writes to the same file name that loadLocal reads, serialized with a new
                    // Gson instance.
                    return AppModule.defaultFilesProvider.write(
                        "todays_matches_data.json",
                        Gson().toJson(data)
                    )
                }
            }

        todaysMatchesMemCache.put(cacheKey, resource)

        // The resource itself is the LiveData returned to the caller.
        return resource
    }
}
