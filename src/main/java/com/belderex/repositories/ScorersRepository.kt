/*
 * Serves a competition's scorers list as an observable resource backed by a JSON file and the data
 * API. It uses the same steps as the round repository: local read, fetch decision, remote load and
 * store. Each call builds a new resource and records it in a 10-entry in-memory cache under the
 * competition key.
 */
package com.belderex.repositories

import android.app.Application
import android.util.LruCache
import androidx.lifecycle.LiveData
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.ApplicationModule
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.RateLimiter
import com.belderex.core.util.RepositoryLiveResource
import com.belderex.core.util.Resource
import com.belderex.models.TableParams
import com.belderex.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ScorersRepository : ApplicationModule() {
    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)
    private val scorersDataMemCache = LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)


    override fun onInit(application: Application): Completable = AppModule.remoteService.init(application)

    fun getScorersData(params: TableParams): LiveData<Resource<UniversalDataResponse>> {
        // For competitionId 7 the key is "competition7scorers" and the file is
        // "competition_7_scorers_data.json".
        val stringKey = "competition" + params.competitionId + "scorers"
        val scorersDataFile = "competition_" + params.competitionId +"_scorers_data.json"
        // No lookup happens before this, so each call gets a new resource, and the put below
        // replaces any earlier one under the same key.
        return object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {

                override fun loadLocal(): LiveData<UniversalDataResponse> {
                    return AppModule.defaultFilesProvider.read(scorersDataFile)
                        .asObject(UniversalDataResponse::class.java)
                        .watch().asLiveData()
                        .map { it.data }
                        .getDistinct()
                }

                override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                    // Fetches when no file data exists; otherwise the repository-wide limiter
                    // decides, using the data's string form as its key.
                    return Single.just(
                        localData == null ||
                                rateLimiter.shouldFetch(localData.toString())
                    )
                }

                override fun loadRemote(): Single<UniversalDataResponse> {
                    return AppModule.getApi(Constants.DATA_API).getScorers(
                        params.coreDataParams,
                        params.competitionId
                    )
                        .subscribeOn(Schedulers.io())
                }

                override fun storeToLocal(data: UniversalDataResponse): Completable {
                    // Stores the full response as Gson JSON in the file loadLocal parses, so both
                    // sides agree on the format.
                    return AppModule.defaultFilesProvider.write(scorersDataFile, Gson().toJson(data))
                }
            }.also { scorersDataMemCache.put(stringKey, it) }
    }
}
