/*
 * Loads the push-notification type settings for one country and language as LiveData, backed by
 * one JSON file per locale pair and the data API's push-type endpoint. Repeat calls for the same
 * pair get the cached resource, refreshed, from an LruCache of ten entries. A miss builds a new
 * resource whose overrides read the file, fetch, limit refetches to a 5-second window and write
 * the response back to that file.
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
import app.params.CoreDataRequest
import app.remote.CyreZaRemoteService
import com.belderex.Constants
import com.belderex.core.models.PushNotificationSettingData
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PushNotificationSettingsRepository(
    private val filesProvider: FileStore,
    private val remoteService: CyreZaRemoteService
) {
    private val cache = LruCache<String, NetworkBoundResource<PushNotificationSettingData, PushNotificationSettingData>>(10)
    private val refreshLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)

    fun loadPushNotificationSettings(params: CoreDataRequest):  LiveData<Resource<PushNotificationSettingData>> {
        // Country "us" and language "en" give key PushNotificationSettings_us_en and file
        // push_notification_settings_data_us_en.json; the strings are used as given, so "US" and
        // "us" map to separate entries and files.
        val countryLanguageCode = "${params.coreDataParams.country}_${params.coreDataParams.language}"
        val key = "PushNotificationSettings_${countryLanguageCode}"
        val fileName ="push_notification_settings_data_${countryLanguageCode}.json"

        val cachedResource = cache.get(key)
        if (cachedResource != null) {
            cachedResource.refresh()
            return cachedResource
        }

        val resource = object : NetworkBoundResource<PushNotificationSettingData, PushNotificationSettingData>() {
            override fun loadFromDatabase(): LiveData<PushNotificationSettingData> {
                val offlineSource = filesProvider.read(fileName)
                    .parseAs(PushNotificationSettingData::class.java)
                    .build()
                    .toLiveData()

                return offlineSource.map2 { it.data }.distinctUntilChanged()
            }

            override fun fetchFromNetwork(): Single<PushNotificationSettingData> {
               // Only the shared core parameters go into the request, with no group or item id,
               // and the result stays on the io scheduler.
               return remoteService.getApi(Constants.DATA_API)
                   .getPushTypeSettings(params.coreDataParams.toMap())
                   .subscribeOn(Schedulers.io())
            }

            override fun shouldFetch(data: PushNotificationSettingData?): Single<Boolean> {
                val shouldFetch = data == null || refreshLimiter.tryAcquire(data.toString())
                return Single.just(shouldFetch)
            }

            override fun saveNetworkResult(data: PushNotificationSettingData): Completable {
                val jsonString = Gson().toJson(data)
                return filesProvider.write(fileName, jsonString)
            }
        }

        cache.put(key, resource)

        return resource
    }
}
