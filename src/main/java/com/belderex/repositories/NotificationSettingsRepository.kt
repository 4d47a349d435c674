/*
 * Provides push notification settings as LiveData of Resource, one stream per country and language
 * pair taken from the request's core parameters. Each pair gets a RepositoryLiveResource that
 * reads a JSON file, decides whether to fetch, loads from the data API and writes the result back
 * to that file. Up to ten such resources are kept in an LRU cache and reused after refresh(). A
 * single rate limiter is shared by all of them.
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
import com.belderex.models.PushNotificationSettingData
import com.belderex.view_models.NotificationSettingsParams
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class NotificationSettingsRepository : ApplicationModule() {

    /**
     * Completes when the shared remote service's init completes.
     */
    override fun onInit(application: Application): Completable {
        return AppModule.remoteService.init(application)
    }

    /**
     * Capacity of 10 entries; an evicted pair is rebuilt from file and network on its next
     * request.
     */
    private val pushNotificationSettingsDataMemCache =
        LruCache<String, RepositoryLiveResource<PushNotificationSettingData, PushNotificationSettingData>>(10)
    private val rateLimiter = RateLimiter<String>(5, TimeUnit.SECONDS)
    fun getNotificationSettingsData(params: NotificationSettingsParams): LiveData<Resource<PushNotificationSettingData>> {
        // Country "de" and language "en" give the key "de_en", the cacheKey
        // "PushNotificationSettings_de_en" and the file
        // "push_notification_settings_data_de_en.json". A cached resource keeps the params it
        // captured when it was created.
        val key = "${params.coreDataParams.country}_${params.coreDataParams.language}"
        val cacheKey = "PushNotificationSettings_$key"
        val pushNotificationSettingsDataFile = "push_notification_settings_data_$key.json"
        // On a miss the resource is created and put in the cache before it is returned.
        return pushNotificationSettingsDataMemCache.get(cacheKey)?.apply { refresh() }
            ?: object :
                    RepositoryLiveResource<PushNotificationSettingData, PushNotificationSettingData>() {
                override fun loadLocal(): LiveData<PushNotificationSettingData> {
                    return AppModule.defaultFilesProvider.read(pushNotificationSettingsDataFile)
                        .asObject(PushNotificationSettingData::class.java)
                        .watch()
                        .asLiveData()
                        .map { it.data }
                        .getDistinct()
                }

                override fun shouldFetch(localData: PushNotificationSettingData?): Single<Boolean> {
                    // Missing local data forces a fetch; otherwise the limiter, keyed by the
                    // data's toString(), decides.
                    return Single.just(localData == null || rateLimiter.shouldFetch(localData.toString()))
                }

                override fun loadRemote(): Single<PushNotificationSettingData> {
                    // Sends the captured coreDataParams, with the request subscribed on the io
                    // scheduler.
                    return AppModule.getApi(Constants.DATA_API).getPushSettings(params.coreDataParams)
                        .subscribeOn(Schedulers.io())
                }

                override fun storeToLocal(data: PushNotificationSettingData): Completable {
                    // Serializes with Gson into the file that loadLocal watches.
                    return AppModule.defaultFilesProvider.write(
                        pushNotificationSettingsDataFile,
                        Gson().toJson(data)
                    )
                }
            }.also { pushNotificationSettingsDataMemCache.put(cacheKey, it) }
    }
}
