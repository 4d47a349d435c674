/*
 * Manages push notification categories as a list of 0/1 digits indexed by push bit, stored in
 * SharedPreferences as one digit string under a profile-prefixed key. requestCoreData posts a
 * request, and coreDataParams switchMaps it into a settings load. Each distinct non-null result
 * rebuilds the list from the stored digits and the category defaults, then publishes it through
 * notificationSettings. setCategoryEnabled changes one bit, saves the whole string and logs an
 * analytics event. settingsChanged is set when the rebuilt list differs from the stored string or
 * when the user toggles a category, and trackSettingsChange syncs with the service only when it is
 * set.
 */
package com.belderex.core.view_models

import com.belderex.core.AnalyticsTracker as Analytics
import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import base.BaseViewModel
import com.belderex.core.SettingsSyncService
import com.belderex.core.models.PushCategory
import com.belderex.core.models.coredata.CoreDataParams
import app.repository.DebugEnvironmentStore as EnvironmentProfilesRepository
import app.repository.PushNotificationSettingsRepository
import app.params.CoreDataRequest
import app.settings.SettingsHelper
import app.analytics.distinctUntilChanged
import com.belderex.core.AnalyticsTracker.Companion.toLabel
import java.util.Locale
import kotlin.math.max

class NotificationSettingsViewModel(
    application: Application,
    private val preferences: SharedPreferences,
    private val notificationsSettingsRepository: PushNotificationSettingsRepository,
    private val environmentProfilesRepository: EnvironmentProfilesRepository,
    private val notificationService: SettingsSyncService,
    private val analytics: Analytics
) : BaseViewModel(application) {
    private val settingsRefresh = MutableLiveData<List<Int>>()
    private val settingsData: MutableLiveData<List<Int>> = MutableLiveData(listOf())
    /**
     * setCategoryEnabled indexes into this list, so a load must have sized it first.
     */
    private var settings = mutableListOf<Int>()

    private val coreDataParams = MutableLiveData<CoreDataRequest?>()

    /**
     * Gates trackSettingsChange.
     */
    private var settingsChanged = false

    /**
     * Requests come only from requestCoreData and resendCoreData, which both post non-null values,
     * so the !! holds for them.
     */
    private var settingsResult = coreDataParams.switchMap { coreDataRemoteDataSource ->
        notificationsSettingsRepository.loadPushNotificationSettings(coreDataRemoteDataSource!!)
    }.also { result ->
        result.map { it.data }.distinctUntilChanged().observe(this) {
            // A null payload leaves the current list and settingsData as they are.
            if (it != null) {
                settings.clear()
                // The list is sized to the highest push bit plus one, e.g. bits 0, 3 and 5 give 6
                // entries. Bits no category uses stay 0, and a category without a pushBit is skipped.
                var maxBit = 0
                it.data.forEach { setting ->
                    maxBit = max(maxBit, setting.pushCategories.fold(0) { maxBit, category ->
                        max(
                            maxBit,
                            category.pushBit?.plus(1) ?: 0
                        )
                    })
                }
                // The list is zero-filled; with no categories at all, maxBit stays 0 and the list
                // is empty.
                settings = IntArray(maxBit).toMutableList()
                val stored = getStoredSettings()

                // Each push bit takes its stored digit, or the category default when nothing is stored for it
                it.data.forEach { setting ->
                    setting.pushCategories.forEach { category ->
                        if (category.pushBit != null) {
                            // For example, with stored "101", bit 2 reads '1' and becomes 1, while
                            // bit 4 lies past the end and takes default, which must be non-null.
                            settings[category.pushBit!!] =
                                if (stored.length > category.pushBit!!) stored[category.pushBit!!].toString()
                                    .toInt() else if (category.default!!) 1 else 0
                        }
                    }
                }
                // For example, a stored "10" against a rebuilt "100" marks a change, as does an
                // empty stored string once any bit exists.
                if (settings.joinToString("") != stored) {
                    settingsChanged = true
                }
                settingsData.value = settings
                Log.d("PUSH_SETTINGS", settings.toString())
            }
        }
        track(result)
    }

    val notificationSettings: LiveData<List<Int>>
        get() = settingsData

    val settingsResource
        get() = settingsResult

    /**
     * The defaults come from the device locale, app id 1 and the current version code.
     */
    fun requestCoreData(
        country: String = Locale.getDefault().country,
        currentAppId: Int = 1,
        language: String = Locale.getDefault().language,
        versionCode: Long = SettingsHelper.getVersionCode()
    ) {
        val newCoreDataParams = CoreDataRequest(
            CoreDataParams(
                country,
                currentAppId,
                language,
                versionCode
            )
        )
        // The != test uses CoreDataRequest's equals, so an equal request does not trigger a second
        // load.
        if (coreDataParams.value != newCoreDataParams) {
            coreDataParams.postValue(newCoreDataParams)
        }
    }

    fun setCategoryEnabled(pushCategory: PushCategory, enabled: Boolean) {
        settingsChanged = true
        // pushBit must be non-null and less than the list size.
        settings[pushCategory.pushBit!!] = if (enabled) 1 else 0
        saveSettings(settings)
        Log.d("PUSH_SETTINGS", settings.toString())
        // The same list instance is set again so that observers are notified of the in-place
        // change.
        settingsData.value = settings
        analytics.logSettingsEvent(
            enabled.toLabel(),
            "notification_category",
            pushCategory.pushTypeId.toString(),
            itemBit = pushCategory.pushBit
        )
    }

    /**
     * Posting the current request again makes switchMap rerun the load, which the equality check
     * in requestCoreData would otherwise skip.
     */
    fun resendCoreData() {
        if (coreDataParams.value != null) {
            coreDataParams.postValue(coreDataParams.value)
        }
    }

    /**
     * For example, [1, 0, 1] is stored as "101".
     */
    fun saveSettings(settings: List<Int>) {
        preferences.edit()
            .putString(
                environmentProfilesRepository.getPrefixedKey("PREF_ITEM_NOTIFICATION_SETTINGS"),
                settings.joinToString("")
            )
            .apply()
        // Setting the same value again notifies observers of settingsRefresh; if it was never set,
        // nothing is emitted.
        if (settingsRefresh.value != null) {
            settingsRefresh.value = settingsRefresh.value
        }
    }

    fun trackSettingsChange() {
        if (!settingsChanged) {
            return
        }
        // The result is subscribed without handlers, and settingsChanged is not cleared, so each
        // later call syncs again.
        notificationService.syncSettings(
            "changed_settings",
            "notification_categories",
            environmentProfilesRepository.getSavedProfileName()
        ).subscribe()
    }

    fun getStoredSettings(): String {
        Log.d(
            "PUSHSETTINGS",
            SettingsHelper.getNotificationSettings(
                preferences,
                environmentProfilesRepository.getSavedProfileName()
            ).toString()
        )
        // Returns an empty string when the key is absent or holds null.
        return if (preferences.contains(environmentProfilesRepository.getPrefixedKey("PREF_ITEM_NOTIFICATION_SETTINGS")))
            preferences.getString(
                environmentProfilesRepository.getPrefixedKey("PREF_ITEM_NOTIFICATION_SETTINGS"),
                ""
            ) ?: "" else ""
    }
}
