/*
 * Turns core data fetched for a country, device type, language and version into per-push-group
 * notification selections, and stores user choices in shared preferences as digit strings keyed by
 * push group id. Setting params starts the core-data fetch through switchMap. Both settings
 * streams turn a successful result into a JsonObject that maps each push group id to an integer
 * array, using a stored string first and otherwise a default chosen by country. Writes go to
 * preferences and then re-post params so observers of the params chain run again. loadData must
 * run before the settings are read, because the mapping dereferences params.value with !!.
 */
package com.belderex.view_models

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.CyreZaAndroidViewModel
import com.belderex.core.util.Resource
import com.belderex.core.util.getStringLiveData
import com.belderex.core.util.map
import com.belderex.core.util.observeUntil
import com.belderex.core.util.switchMap
import com.belderex.core.util.zip
import com.belderex.models.PushGroupData
import com.belderex.models.PushGroupInfoParams
import com.belderex.models.coredata.Competition
import com.belderex.models.coredata.CoreData
import com.belderex.models.coredata.CoreDataParams
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Single

class NotificationViewModel(application: Application): CyreZaAndroidViewModel(application) {
    /**
     * One private preferences file holds every PREF_ITEM_ACTIVE_TEAMS_ key that is read and
     * written below.
     */
    private val preferences = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
    // Core data
    internal val params = MutableLiveData<CoreDataParams>()
    /**
     * Each new params value replaces the source with a fresh repository call for those params.
     */
    internal var coreData: LiveData<Resource<CoreData>> = params.switchMap {
        AppModule.coreDataRepo.getCoreData(it, false)
    }
    private val pushGroupInfoParams = MutableLiveData<PushGroupInfoParams>()
    private var pushGroupData: LiveData<Resource<PushGroupData>> = pushGroupInfoParams.switchMap {
        AppModule.pushGroupRepo.getPushGroupData(it)
    }
    // Notification settings for per push group
    private val pushGroupParams = MutableLiveData<Int>()
    /**
     * Watches the stored string for the selected push group id. Its value is never read, because
     * it only acts as a trigger for notificationSettings.
     */
    private val pushGroupSettings: LiveData<String?> = pushGroupParams.switchMap { id ->
        preferences.getStringLiveData("PREF_ITEM_ACTIVE_TEAMS_${id}", "")
    }
    /**
     * Emits only after setPushGroupId has given pushGroupParams a value, and again whenever that
     * group's stored string changes.
     */
    val notificationSettings: LiveData<JsonObject?> = pushGroupSettings
        .switchMap {
            coreData
        }
        .map { res ->
            if (res.state == Resource.Companion.State.SUCCESS && res.data != null) {
                val settings = JsonObject()
                // Relies on loadData having set params; the !! throws otherwise.
                val country = params.value!!.country
                // Push groups with id -1 carry no notifications and get no entry in the result.
                res.data!!.pushGroupInfos
                    .filter {
                        // Check if it is a push group with notifications
                        it.id != -1
                    }
                    .forEach {
                        val arr = JsonArray()
                        // Precedence is the stored string, then defaultSettings if this group
                        // lists the country, then specialSettings if no group lists it, else empty
                        // selections. Example: if country "X" is listed only by another group,
                        // this group gets emptySelections(defaultSettings.length).
                        val selections = if (preferences.contains("PREF_ITEM_ACTIVE_TEAMS_${it.id}")) {
                            // Selections stored by the user
                            preferences.getString("PREF_ITEM_ACTIVE_TEAMS_${it.id}", "")!!
                        } else {
                            // Use default selections
                            if (it.defaultFor.contains(country)) {
                                // User from default country
                                it.defaultSettings
                            } else {
                                if (!userFromKnownCountry(country)) {
                                    it.specialSettings
                                } else {
                                    // Return empty selections
                                    Constants.emptySelections(it.defaultSettings.length)
                                }
                            }
                        }
                        // Each character becomes one integer, so "0110" gives [0,1,1,0]. A
                        // non-digit character makes toInt throw.
                        selections.forEach {s ->
                            arr.add(s.toString().toInt())
                        }
                        settings.add(it.id.toString(), arr)
                    }
                settings
            } else null
        }
    /**
     * Uses the same mapping as notificationSettings but is triggered by params alone, so it emits
     * without setPushGroupId being called.
     */
    val allNotificationSettings: LiveData<JsonObject?> = params
        .switchMap {
            coreData
        }
        .map { res ->
            if (res.state == Resource.Companion.State.SUCCESS && res.data != null) {
                val settings = JsonObject()
                val country = params.value!!.country
                res.data!!.pushGroupInfos
                    .filter {
                        // Check if it is a push group with notifications
                        it.id != -1
                    }
                    .forEach {
                        val arr = JsonArray()
                        val selections = if (preferences.contains("PREF_ITEM_ACTIVE_TEAMS_${it.id}")) {
                            // Selections stored by the user
                            preferences.getString("PREF_ITEM_ACTIVE_TEAMS_${it.id}", "")!!
                        } else {
                            // Use default selections
                            if (it.defaultFor.contains(country)) {
                                // User from default country
                                it.defaultSettings
                            } else {
                                if (!userFromKnownCountry(country)) {
                                    it.specialSettings
                                } else {
                                    // Return empty selections
                                    Constants.emptySelections(it.defaultSettings.length)
                                }
                            }
                        }
                        selections.forEach {s ->
                            arr.add(s.toString().toInt())
                        }
                        settings.add(it.id.toString(), arr)
                    }
                settings
            } else null
        }

    /**
     * Returns true when any push group in the current coreData value lists the country in
     * defaultFor. It returns false while coreData holds no data.
     */
    private fun userFromKnownCountry(country: String): Boolean {
        coreData.value?.data?.pushGroupInfos?.firstOrNull { pushGroupInfoRef ->
            // Check if the country is available for this push group
            pushGroupInfoRef.defaultFor.contains(country)
        }?.let {
            return true
        }
        return false
    }

    fun loadData(country: String, deviceType: Int, language: String, versionCode: Long) {
        val newParams = CoreDataParams(country, deviceType, language, versionCode)
        // Compares with equals, so repeating identical arguments does not start a new fetch.
        if (params.value != newParams) {
            params.value = newParams
        }
    }

    /**
     * Assigning the same value again notifies observers, which reruns the switchMap and fetches
     * the core data again.
     */
    fun refreshData() {
        params.value?.let {
            params.value = it
        }
    }

    fun setPushGroupId(id: Int) {
        if (pushGroupParams.value == null || pushGroupParams.value != id) {
            pushGroupParams.value = id
        }
    }

    /**
     * Joins the list without separators, so [1,0,1] is stored as "101". The !! requires
     * setPushGroupId to have been called first.
     */
    fun storeNotificationSettings(settings: MutableList<Int>) {
        val editor = preferences.edit()
        editor.putString("PREF_ITEM_ACTIVE_TEAMS_${pushGroupParams.value!!}", settings.joinToString(separator = ""))
            .apply()
        params.value?.let {
            params.postValue(it)
        }
    }

    /**
     * Sets every team of the competition to bitValue within the given push group, then saves and
     * syncs. Setting pushGroupInfoParams starts the push group fetch, whose result is zipped with
     * notificationSettings.
     */
    fun activateAllCompetitionNotifications(pushGroupId: Int, competition: Competition, bitValue: Int) {
        Log.d("ALL_NOTIFICATION_PAR", pushGroupParams.value.toString())
        params.value?.let {
            pushGroupInfoParams.value = PushGroupInfoParams(
                CoreDataParams(it.country, it.deviceType, it.language, it.versionCode), pushGroupId)
        }
        // Counts emissions that carried data. Observation stops once ct exceeds 3, so at most four
        // emissions are examined without a match.
        var ct = 0
        val disableDependencyTrigger = { _: Any? ->
            ct > 3
        }
        pushGroupData.zip(notificationSettings).observeUntil(disableDependencyTrigger, b@{ data ->
            data.first.data?.let {
                if (ct <= 3) {
                    Log.d("ALL_NOTIFICATION_0", pushGroupId.toString())
                    Log.d("ALL_NOTIFICATION_1", competition.id.toString())
                    // Looks up the competition by id within the fetched push group data; the name
                    // is only logged.
                    val competitionRef = it.data?.firstOrNull {comp ->
                        Log.d("ALL_NOTIFICATION_2", "${comp.name} == ${competition.name}")
                        comp.id == competition.id
                    }
                    competitionRef?.let { comp ->
                        ct = 10
                        Log.d("ALL_NOTIFICATION_3", comp.pushGroupNumber.toString())
                        // Each team's bitValue is used as an index into the group's selection
                        // list, so it must lie within that list's size.
                        val bitValuesToActivate = comp.teams.map { t ->
                            t.bitValue
                        }
                        Log.d("ALL_NOTIFICATION_4", bitValuesToActivate.toString())
                        // Reads this push group's current array from the settings, then overwrites
                        // the teams' positions and stores it as a digit string.
                        data.second?.let {sett ->
                            sett.get(pushGroupId.toString())?.let {for_pushgroup ->
                                for_pushgroup.asJsonArray?.let {arr ->
                                    arr.map{ el ->
                                        el.asInt
                                    }.toMutableList()?.let { list ->
                                        bitValuesToActivate.forEach { b ->
                                            list[b] = bitValue
                                        }
                                        // Save settings and sync
                                        preferences.edit()
                                            .putString("PREF_ITEM_ACTIVE_TEAMS_${pushGroupId}", list.joinToString(separator = ""))
                                            .apply()
                                        // Re-posting params refreshes every stream built on
                                        // params.
                                        params.value?.let { p ->
                                            params.postValue(p)
                                        }
                                        // Subscribes without handling the result, so sync errors
                                        // are not seen here.
                                        AppModule.notificationService.syncSettings(null, "changed_settings", "team")
                                            .subscribe()
                                    }
                                }
                            }
                        }
                    }
                    Log.d("ALL_NOTIFICATION_5", data.second.toString())
                    Log.d("ALL_NOTIFICATION_6", data.second?.get(pushGroupId.toString()).toString())
                    // Counts this emission even when no competition matched.
                    ct++
                }
            }
        })
    }

    /**
     * Emits the stored string immediately when one exists. Otherwise it waits on coreData and
     * derives the default using the same precedence as the settings streams.
     */
    fun getSettingsForPushGroup(id: Int) : Single<String> {
        return Single.create {emitter ->
            if (preferences.contains("PREF_ITEM_ACTIVE_TEAMS_${id}")) {
                emitter.onSuccess(preferences.getString("PREF_ITEM_ACTIVE_TEAMS_${id}", "")!!)
            } else {
                // Observes coreData until it carries data. If no push group has this id, the
                // emitter never signals.
                coreData.observeUntil({it?.data != null}) { core ->
                    val country = params.value?.country
                    core?.data?.pushGroupInfos?.find {info ->
                        info.id == id
                    }?.let {
                        // Use default settings
                        emitter.onSuccess(if (it.defaultFor.contains(country)) {
                            // Default coverage
                            it.defaultSettings
                        } else if (!userFromKnownCountry(country!!)) {
                            // country!! throws when params was never set.
                            it.specialSettings
                        } else {
                            Constants.emptySelections(it.defaultSettings.length)
                        })
                    }
                }
            }
        }
    }
}
