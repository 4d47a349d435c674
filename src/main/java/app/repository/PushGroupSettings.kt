/*
 * Keeps per-push-group team notification settings as strings of digits, one digit per team bit
 * position, and merges stored per-profile strings from SharedPreferences with country-based
 * defaults from core data and remote config. pushGroupSettingsLiveData rebuilds a JsonObject keyed
 * by group id each time coreDataParamsLiveData receives a value, and saveSettings reposts the
 * current params to set off that rebuild. updateCompetitionSettings loads a push group, writes one
 * value into the digits of every team in a competition, saves the result and syncs it to the
 * server. loadAllPushGroupSettings and getTeamSettingsSingle give one-shot Single results for
 * callers outside LiveData.
 */
package app.repository

import io.reactivex.Single
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import app.analytics.AppSettings
import app.analytics.Resource
import app.analytics.map2
import app.analytics.observeUntil
import app.analytics.observeUntilWith
import app.analytics.switchMap2
import com.belderex.core.AppUrls
import com.belderex.core.CoreDataViewModel
import com.belderex.core.RemoteConfig
import com.belderex.core.SettingsSyncService
import com.belderex.core.models.PushGroupData
import com.belderex.core.models.PushGroupInfoParams
import com.belderex.core.models.coredata.Competition
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.PushGroupInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale

class PushGroupSettings(
    private val coreDataRepository: CoreDataRepository,
    private val appConfigRepository: CoreDataViewModel,
    private val environmentProfilesRepository: DebugEnvironmentStore,
    private val preferences: SharedPreferences,
    private val pushGroupRepository: PushGroupRepository,
    private val notificationService: SettingsSyncService,
    private val remoteConfigService: RemoteConfig
) {
    /**
     * Posted once in init and posted again by saveSettings; other methods read its value for the
     * country and for request parameters.
     */
    private val coreDataParamsLiveData = MutableLiveData<CoreDataParams>()
    val pushGroupSettingsLiveData: androidx.lifecycle.LiveData<JsonObject?>
    private val coreDataLiveData: androidx.lifecycle.LiveData<Resource<CoreData>>

    init {
        val country = Locale.getDefault().country
        val languageCode = Locale.getDefault().language
        val buildNumber = AppSettings.buildNumber
        // postValue assigns the value later on the main thread, so coreDataParamsLiveData.value
        // stays null until that has run.
        coreDataParamsLiveData.postValue(CoreDataParams(country, 1, languageCode, buildNumber))
        coreDataLiveData = appConfigRepository.getCoreData() as androidx.lifecycle.LiveData<Resource<CoreData>>
        // The switchMap2 lambda ignores the params and always returns the shared core data
        // LiveData, so posting params only makes the current core data be mapped again. Any state
        // other than SUCCESS, or missing data, maps to null.
        pushGroupSettingsLiveData =
            coreDataParamsLiveData.switchMap2 { coreDataLiveData }
            .map2 { input: Resource<CoreData> ->

                if (input.state != Resource.Companion.ResourceState.SUCCESS || input.data == null) null else {
                    val map = JsonObject()
                    val filteredList =
                        ArrayList<PushGroupInfo>()
                    val items: List<PushGroupInfo> = input.data!!.pushGroupInfos
                    for (pushGroupInfo in items) {
                        // Groups with id -1 are left out of the result.
                        if (pushGroupInfo.id == -1) {
                            // skip this one
                            continue
                        }
                        filteredList.add(pushGroupInfo)
                    }
                    for (pushGroupInfoFiltered in filteredList) {
                        val teamSettings = getSettingsForGroup(
                            pushGroupInfoFiltered,
                            environmentProfilesRepository.getSavedProfileName()
                        )
                        // Each entry maps the group id as a string to a JsonArray of ints, for
                        // example "12" to [1,0,1].
                        map.add(Integer.toString(pushGroupInfoFiltered.id), teamSettings)
                    }
                    map
                }
            }
    }

    fun updateCompetitionSettings(pushGroupInfoId: Int, competition: Competition, settingValue: Int) {
        // Throws a NullPointerException if called before init's posted params have been applied.
        val currentCoreDataParams = coreDataParamsLiveData.value!!
        val pushGroupLiveData = pushGroupRepository.loadPushGroup(
            PushGroupInfoParams(
                currentCoreDataParams,
                pushGroupInfoId
            )
        )
        // The predicate only accepts resources that carry data, so the callback gets a loaded push
        // group.
        pushGroupLiveData.observeUntil(
            { data: Resource<PushGroupData?>? -> data?.data != null }) { pushGroupDataResource: Resource<PushGroupData?> ->
                onCompetitionPushGroupLoaded(
                    pushGroupInfoId,
                    competition,
                    settingValue,
                    pushGroupDataResource
                )
            }
    }

    private fun onCompetitionPushGroupLoaded(pushGroupInfoId: Int, competition: Competition, settingValue: Int, pushGroupDataResource: Resource<PushGroupData?>) {
        if (pushGroupDataResource.data != null) {
            val pushGroupData = pushGroupDataResource.data!!.data
            if (pushGroupData != null) {
                getTeamSettingsSingle(pushGroupInfoId, "").doOnSuccess { teamSettingsString: String ->
                    val teamSettingsIntArray =
                        ArrayList<Int>(teamSettingsString.length)
                    for (i in teamSettingsString.indices) {
                        // Each character becomes one Int, so "101" gives [1,0,1]; a non-digit
                        // character throws, and the error reaches the outer subscribe, which
                        // records it in Crashlytics.
                        teamSettingsIntArray.add(Integer.valueOf(java.lang.String.valueOf(teamSettingsString[i])))
                    }
                    val teamSettingsList: kotlin.collections.MutableList<Int> =
                        teamSettingsIntArray.toMutableList()
                    // Finds the competition entry of the loaded push group whose id matches the
                    // competition passed in; if none matches, nothing is saved or synced.
                    val matchingCompetition = pushGroupData.firstOrNull { competitionPushGroup -> competitionPushGroup.id == competition.id }
                    if (matchingCompetition != null) {
                        val teamBits =
                            ArrayList<Int>(10)
                        for (team in matchingCompetition.teams) {
                            teamBits.add(team.bitValue)
                        }
                        for (teamBit in teamBits) {
                            // A team's bitValue is used as a list index; a shorter list is padded
                            // with 0 up to it. Every team of the competition gets the same
                            // settingValue.
                            while (teamSettingsList.size <= teamBit) teamSettingsList.add(0)
                            teamSettingsList[teamBit] = settingValue
                        }
                        // saveSettings also reposts the params, so pushGroupSettingsLiveData emits
                        // the new values before the server sync starts.
                        saveSettings(teamSettingsList, pushGroupInfoId)
                        notificationService.syncSettings("changed_settings", "team", environmentProfilesRepository.getSavedProfileName())
                            .subscribe({}, { FirebaseCrashlytics.getInstance().recordException(it) })
                    }
                }.subscribe({}, { FirebaseCrashlytics.getInstance().recordException(it) })
            }
        }
    }

    /**
     * Builds fresh params from the device locale instead of reading coreDataParamsLiveData, and
     * uses the given profileName for every group instead of the saved one. With loadOnlyLocalData
     * the flag goes on to the core data repository.
     */
    fun loadAllPushGroupSettings(
        profileName: String,
        loadOnlyLocalData: Boolean
    ): Single<JsonObject> {
        return Single.create { emitter ->
            val ctx = this
            val country = Locale.getDefault().country
            val languageCode = Locale.getDefault().language
            val buildNumber = AppSettings.buildNumber
            val params =
                CoreDataParams(country, 1, languageCode, buildNumber)

            ctx.coreDataRepository.getCoreData(params, loadOnlyLocalData).observeUntilWith(
                { res: Resource<CoreData>? ->
                    res?.state == Resource.Companion.ResourceState.ERROR || (res?.state == Resource.Companion.ResourceState.SUCCESS && res.data != null)
                },
                { coreDataResource: Resource<CoreData>? ->
                    val coreData = coreDataResource?.data
                    // Without core data an error is emitted once loading ends in error.
                    if (coreData != null) {
                        val map = JsonObject()

                        val filteredList =
                            ArrayList<PushGroupInfo>()
                        for (o in coreData.pushGroupInfos) {
                            if (o.id == -1) {
                                // skip this one
                                continue
                            }
                            filteredList.add(o)
                        }

                        for (pushGroupInfoFiltered in filteredList) {
                            val teamSettings = ctx.getSettingsForGroup(
                                pushGroupInfoFiltered,
                                profileName
                            )
                            map.add(Integer.toString(pushGroupInfoFiltered.id), teamSettings)
                        }
                        // A Single emits at most once, so this is the only result the subscriber
                        // gets.
                        emitter.onSuccess(map)
                    } else if (coreDataResource?.state == Resource.Companion.ResourceState.ERROR) {
                        emitter.onError(IllegalStateException("Core data could not be loaded"))
                    }
                }
            )
        }
    }

    /**
     * Returns the stored digit string under the prefixed key if one exists. Otherwise it waits for
     * core data and resolves the country default. If core data holds no group with this id, the
     * Single emits nothing.
     */
    fun getTeamSettingsSingle(pushGroupInfoId: Int, profileName: String = ""): Single<String> {
        return Single.create { emitter ->
            val ctx = this
            if (ctx.preferences
                    .contains(ctx.environmentProfilesRepository.getPrefixedKey("PREF_ITEM_ACTIVE_TEAMS_$pushGroupInfoId"))
            ) {
                val storedSettings = ctx.preferences.getString(
                    ctx.environmentProfilesRepository.getPrefixedKey(
                        "PREF_ITEM_ACTIVE_TEAMS_$pushGroupInfoId"
                    ),
                    ""
                )!!
                emitter.onSuccess(storedSettings)
            } else {
                // Uses the same country fallback as getSettingsForGroup, for when the posted
                // params have not been applied yet.
                val country = ctx.coreDataParamsLiveData.value?.country ?: Locale.getDefault().country
                (ctx.appConfigRepository.getCoreData() as androidx.lifecycle.LiveData<Resource<CoreData>>).observeUntil(
                    { data: Resource<CoreData>? -> data?.data != null }) { coreDataResource: Resource<CoreData>? ->
                    if (coreDataResource?.data == null) {
                        return@observeUntil
                    }
                    val firstOrNull = coreDataResource.data!!.pushGroupInfos.firstOrNull { it.id == pushGroupInfoId }
                    if (firstOrNull == null) {
                        return@observeUntil
                    }
                    val defaultSettings = ctx.resolveSettings(firstOrNull, country)
                    emitter.onSuccess(defaultSettings)
                }
            }
        }
    }

    fun getSettingsForGroup(
        pushGroupInfo: PushGroupInfo,
        profileName: String = environmentProfilesRepository.getSavedProfileName()
    ): JsonArray {
        val activeTeams = JsonArray()
        // Falls back to the device locale's country, as init does, while the posted params are pending.
        val country = coreDataParamsLiveData.value?.country ?: Locale.getDefault().country
        // Stored strings are kept per profile through environmentKey, while other methods in this
        // class build keys with getPrefixedKey.
        if (preferences.contains("PREF_ITEM_ACTIVE_TEAMS_${pushGroupInfo.id}".environmentKey(profileName))) {
            var settings = preferences.getString("PREF_ITEM_ACTIVE_TEAMS_${pushGroupInfo.id}".environmentKey(profileName), "")!!
            val defaultSettings = resolveSettings(pushGroupInfo, country)
            // Align the stored settings with the length of the current defaults
            when {
                // A shorter stored string is extended with the tail of the defaults and written
                // back; for example, stored "10" with defaults "1101" becomes "1001".
                defaultSettings.length > settings.length -> {
                    settings += defaultSettings.subSequence(settings.length, defaultSettings.length)
                    preferences.edit().putString("PREF_ITEM_ACTIVE_TEAMS_${pushGroupInfo.id}".environmentKey(profileName), settings).apply()
                }
                defaultSettings.length < settings.length -> {
                    // A longer stored string is cut to the defaults' length and written back; for
                    // example, "10110" with defaults "101" becomes "101".
                    settings = settings.take(defaultSettings.length)
                    preferences.edit().putString("PREF_ITEM_ACTIVE_TEAMS_${pushGroupInfo.id}".environmentKey(profileName), settings).apply()
                }
            }
            for (i in settings.indices) {
                activeTeams.add(Integer.valueOf(java.lang.String.valueOf(settings[i])))
            }
        } else {
            val defaultSettings = resolveSettings(pushGroupInfo, country)
            for (i in defaultSettings.indices) {
                activeTeams.add(Integer.valueOf(java.lang.String.valueOf(defaultSettings[i])))
            }
        }
        return activeTeams
    }

    /**
     * Example with GB in the supported list: a group whose defaultFor lists GB gets
     * defaultSettings, and one that does not list GB gets AppUrls.zeroPad of that length. For a
     * country not in the list, "OTHER" in defaultFor gives defaultSettings, and otherwise
     * specialSettings is used.
     */
    private fun resolveSettings(
        pushGroupInfo: PushGroupInfo,
        country: String
    ): String {
        val supportedCountries = loadSupportedCountries(remoteConfigService)
        if (supportedCountries.contains(country) && pushGroupInfo.defaultFor.contains(country)) {
            return pushGroupInfo.defaultSettings
        }
        if (supportedCountries.contains(country) && !pushGroupInfo.defaultFor.contains(country)) {
            return AppUrls.zeroPad(pushGroupInfo.defaultSettings.length)
        }
        if (pushGroupInfo.defaultFor.contains("OTHER")) {
            return pushGroupInfo.defaultSettings
        }
        // At this point both cases for a supported country have already returned, so only
        // unsupported countries whose group lacks "OTHER" reach this line.
        return if (!supportedCountries.contains(country)) {
            pushGroupInfo.specialSettings
        } else AppUrls.zeroPad(pushGroupInfo.defaultSettings.length)
    }

    /**
     * Values are joined with no separator, so each must be a single digit; [1,0,12] would be
     * stored as "1012" and later read back as four entries.
     */
    fun saveSettings(settings: List<Int>, pushGroupInfoId: Int) {
        preferences.edit().putString(
            environmentProfilesRepository.getPrefixedKey("PREF_ITEM_ACTIVE_TEAMS_$pushGroupInfoId"),
            settings.joinToString("")
        ).apply()

        val coreDataParams = coreDataParamsLiveData.value
        if (coreDataParams != null) {
            // Reposting the same params makes switchMap2 run again, so pushGroupSettingsLiveData
            // is rebuilt from the newly stored settings.
            coreDataParamsLiveData.postValue(coreDataParams)
        }
    }

    private fun loadSupportedCountries(remoteConfigService: RemoteConfig): List<String> {
        val result = ArrayList<String>()
        // The literal JSON array is passed to RemoteConfig as the default for supported_countries.
        val jsonString = remoteConfigService.getString("supported_countries", "[\"GB\", \"DE\", \"FR\", \"IT\", \"CH\", \"AT\", \"TR\", \"PT\", \"NL\", \"ES\", \"BE\", \"US\", \"MX\", \"ES\", \"AR\"]")
        if (jsonString.isNotBlank()) {
            try {
                // Gson parses the array into a raw ArrayList holding the country codes as strings.
                // A blank string, or a parse failure (which is recorded in Crashlytics), gives an
                // empty list, and then every country counts as unsupported.
                return Gson().fromJson(jsonString, result.javaClass)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return result
    }
}
