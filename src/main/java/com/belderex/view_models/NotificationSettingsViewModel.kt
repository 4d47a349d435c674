/*
 * Loads push notification settings data and keeps the user's chosen settings in a private
 * preferences file. loadNotificationSettingsData sets params only when they differ, and params
 * feeds notificationSettingsData through switchMap. storeUserNotificationSettings saves the
 * choices as a digit string, which getUserNotificationSettings reads back. Storing also re-posts
 * coreDataParams so that its observers receive the value again.
 */
package com.belderex.view_models

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belderex.AppModule
import com.belderex.core.CyreZaAndroidViewModel
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.switchMap
import com.belderex.models.PushNotificationSettingData
import com.belderex.models.coredata.CoreDataParams

class NotificationSettingsViewModel(application: Application) : CyreZaAndroidViewModel(application) {

    private val preferences = application.getSharedPreferences(
        "ta4PrefFile",
        Context.MODE_PRIVATE
    )

    // Core Data
    private val coreDataParams: MutableLiveData<CoreDataParams> = MutableLiveData()
    private val coreData = coreDataParams.switchMap {
        AppModule.coreDataRepo.getCoreData(it, false)
    }.also { register(it) }

    private val params: MutableLiveData<NotificationSettingsParams> = MutableLiveData()
    val notificationSettingsData: LiveData<Resource<PushNotificationSettingData>> = params.switchMap {
        AppModule.notificationSettingsRepo.getNotificationSettingsData(it)
    }.also { register(it) }



    fun loadNotificationSettingsData(
        country: String,
        deviceType: Int,
        language: String,
        versionCode: Long
    ) {
        val searchParams = NotificationSettingsParams(CoreDataParams(country, deviceType, language, versionCode))
        if (params.value != searchParams) {
            params.value = searchParams
        }
    }
    fun refresh() {
        if (params.value != null) {
            // Reassigning the same value still notifies params' observers, which an equal value
            // passed through loadNotificationSettingsData never does.
            params.value = params.value
        }
    }

    fun getUserNotificationSettings(): String {
        Log.d("PUSHSETTINGS", Utils.getUserPushSettings(preferences).toString())
        // Yields an empty string both when the key is absent and when its stored value is null.
        return if (preferences.contains("PREF_ITEM_NOTIFICATION_SETTINGS")) {
            preferences.getString("PREF_ITEM_NOTIFICATION_SETTINGS", "")
        } else {
            ""
        } ?: ""
    }


    fun storeUserNotificationSettings(settings: List<Int>) {
        preferences.edit()
            .putString("PREF_ITEM_NOTIFICATION_SETTINGS", settings.joinToString(""))
            .apply()
        if (coreDataParams.value != null) {
            // postValue delivers on the main thread later, so the re-dispatch is not immediate.
            coreDataParams.postValue(coreDataParams.value)
        }
    }
}
