/*
 * Serves yesterday's, today's or tomorrow's matches as an observable resource backed by a per-day
 * JSON file and the data API. A stored file counts only when it was written today. A file from an
 * earlier day is hidden on load and makes shouldFetch return true. The day value picks the cache
 * key, the file name and the API call. Every call builds a new resource and records it in a
 * 10-entry cache.
 */
package com.belderex.repositories

import android.app.Application
import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.ApplicationModule
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.isToday
import com.belderex.core.util.RateLimiter
import com.belderex.core.util.RepositoryLiveResource
import com.belderex.core.util.Resource
import com.belderex.core.util.TodayUtils
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.UniversalDataResponse
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SingleDayRepository: ApplicationModule() {

    private val todaysMatchesMemCache = LruCache<String, RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>>(10)

    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    override fun onInit(application: Application): Completable = AppModule.remoteService.init(application)

    // Stored data counts as fresh only if the file was last written today.
    private fun isDataStillFresh(file: String): Boolean {

        // Checked first so that a missing file reports stale instead of asking for the
        // modification time of a file that is not there.
        if (!AppModule.defaultFilesProvider.exists(file)) {
            return false
        }
        val lastModified = AppModule.defaultFilesProvider.lastModified(file)
        val timeZone: TimeZone = if ("ec" == "br") TimeZone.getTimeZone("Brazil/West") else TimeZone.getDefault()
        return lastModified.isToday(timeZone)
    }

    fun getSingleDayMatches(params: CoreDataParams, day: TodayUtils.SingleDay): LiveData<Resource<UniversalDataResponse>> {

        // The when is an expression over the enum, so adding a SingleDay value fails to compile
        // until both this and loadRemote handle it.
        val (stringKey, dataFile) = when (day) {
            TodayUtils.SingleDay.YESTERDAY -> {
                 "yesterdays_matches" to "yesterdays_matches_data.json"
            }
            TodayUtils.SingleDay.TODAY -> {
                "todays_v2_matches" to "todays_v2_matches_data.json"
            }
            TodayUtils.SingleDay.TOMORROW -> {
                "tomorrows_matches" to "tomorrows_matches_data.json"
            }
        }
           // The cache is not consulted before building, and the put replaces any earlier resource
           // held for this day.
           return object : RepositoryLiveResource<UniversalDataResponse, UniversalDataResponse>() {

                override fun loadLocal(): LiveData<UniversalDataResponse> {
                    // A stale or missing file yields LiveData holding null rather than its old
                    // contents, so observers never see a previous day's matches as current.
                    return if (!isDataStillFresh(dataFile)) {
                        MutableLiveData<UniversalDataResponse>().apply { value = null }
                    } else {
                        AppModule.defaultFilesProvider.read(dataFile)
                            .asObject(UniversalDataResponse::class.java)
                            .watch().asLiveData()
                            .map { it.data }
                            .getDistinct()
                    }
                }

                override fun shouldFetch(localData: UniversalDataResponse?): Single<Boolean> {
                    // Any one condition forces a fetch: no data, the shared limiter allowing one,
                    // or a file not written today. The freshness check is repeated here so that a
                    // change of day alone forces a fetch.
                    return Single.just(
                        localData == null ||
                                rateLimiter.shouldFetch(localData.toString()) ||
                                !isDataStillFresh(dataFile)
                    )
                }

                override fun loadRemote(): Single<UniversalDataResponse> {
                    // Each day maps to its own endpoint. All three send the same CoreDataParams as
                    // the request body and are subscribed on the io scheduler.
                    return when (day) {
                        TodayUtils.SingleDay.YESTERDAY -> {
                            AppModule.getApi(Constants.DATA_API).getYesterdaysMatches(body = params)
                                .subscribeOn(Schedulers.io())
                        }
                        TodayUtils.SingleDay.TODAY -> {
                            AppModule.getApi(Constants.DATA_API).getTodaysMatches(
                                body = params
                            )
                                .subscribeOn(Schedulers.io())
                        }
                        TodayUtils.SingleDay.TOMORROW -> {
                            AppModule.getApi(Constants.DATA_API).getTomorrowsMatches(
                                body = params
                            )
                                .subscribeOn(Schedulers.io())
                        }
                    }
                }

                override fun storeToLocal(data: UniversalDataResponse): Completable {
                    // Writing the file also updates its modification time, which is what makes it
                    // count as fresh for the rest of that day.
                    return AppModule.defaultFilesProvider.write(dataFile, Gson().toJson(data))
                }
            }.also { todaysMatchesMemCache.put(stringKey, it) }
    }
}
