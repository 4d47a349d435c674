/*
 * Manages the per-team push notification switches for one push group. Setting pushGroupParams
 * drives a switchMap that loads the group data. Each emission then fetches the stored settings
 * string for the selected group and unpacks it into settingsArray, one 0/1 digit per team
 * position. That list is mirrored into the Compose list selectedTeams. Team toggles patch
 * settingsArray, save it and refresh the mirror. settingsArrayCopy keeps the first loaded state,
 * so trackSettingsChange can tell whether anything changed since the screen opened.
 */
package com.belderex.homefeature.viewmodels

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.belderex.core.SettingsSyncService
import com.belderex.core.models.PushGroupCompetition
import com.belderex.core.models.PushGroupData
import app.analytics.Resource
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.PushGroupInfoParams
import com.belderex.core.models.coredata.CoreDataParams
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.launch
import app.analytics.booleanPreference
import app.preferences.PreferenceLiveData
import app.config.ConfigRepository
import app.repository.DebugEnvironmentStore as EnvironmentProfilesRepository
import app.repository.PushGroupRepository
import app.repository.PushGroupSettings as UserPushSettingsRepository
import com.belderex.core.AnalyticsTracker.Companion.toLabel
import app.settings.SettingsHelper
import com.belderex.core.AnalyticsTracker as Analytics
import java.util.Locale

class PushGroupViewModel(
	private val pushGroupRepository: PushGroupRepository, private val userPushSettingsRepository: UserPushSettingsRepository,
	private val sharedPreferences: SharedPreferences,
	private val environmentProfilesRepository: EnvironmentProfilesRepository,
	private val notificationService: SettingsSyncService,
	private val configRepository: ConfigRepository,
	val analytics: Analytics
) : BaseViewModel() {
	private val settingsArray = ArrayList<Int?>() // current settings
	/**
	 * Filled only once, on the first settings load, so later reloads never move the baseline that
	 * trackSettingsChange compares against.
	 */
	private val settingsArrayCopy = ArrayList<Int?>() // settings while entering the screen

	fun getSelectedTeams(): SnapshotStateList<Int?> {
		return selectedTeams
	}

	/**
	 * Compose-observable mirror of settingsArray; it is cleared and refilled after each change so
	 * the UI picks up the new values.
	 */
	private val selectedTeams: SnapshotStateList<Int?> = mutableStateListOf<Int?>()
	private val pushGroupParams: MutableLiveData<PushGroupInfoParams?> = MutableLiveData()
	var pushGroupInfo: LiveData<Resource<PushGroupData>>
		private set


  /**
   * Stays -1 until loadPushGroupInfo runs. The load observer reads it, so it must be set before
   * the params change.
   */
  private var selectedGroupNumber = -1


	private val activateAllTeams: PreferenceLiveData<Boolean> = this.sharedPreferences.booleanPreference(
		environmentProfilesRepository.getPrefixedKey("DEBUG_KEY_ACTIVATE_ALL_TEAMS"),
		false
	)

	init {
		// The !! throws on a null params value; loadPushGroupInfo and refreshPushGroupInfo only
		// ever set non-null values.
		val data = this.pushGroupParams.switchMap { pushGroupInfoParams: PushGroupInfoParams? ->
			pushGroupRepository.loadPushGroup(pushGroupInfoParams!!)
		}

		data.observe(this) { _ ->
        userPushSettingsRepository.getTeamSettingsSingle(selectedGroupNumber)
					.subscribe { settings: String? ->
						settingsArray.clear()
						// each character of the settings string is one digit per team position
						for ((index, digit) in settings!!.withIndex()) {
							// Each character becomes one entry, so "0110" gives [0, 1, 1, 0]. A
							// non-digit character would make toInt throw.
							settingsArray.add(index, digit.toString().toInt())
						}
						if (settingsArrayCopy.isEmpty()) {
							settingsArrayCopy.addAll(settingsArray)
						}
						selectedTeams.clear()
						selectedTeams.addAll(settingsArray)
					}.disposeWhenDone()
			}

		track(data)
		this.pushGroupInfo = data
	}

	/**
	 * Null entries are saved as 0.
	 */
	private fun setSettings(settingsArray: MutableList<Int?>?) {
		userPushSettingsRepository.saveSettings(settingsArray.orEmpty().map { it ?: 0 }, selectedGroupNumber)
	}

	fun updateTeamSetting(position: Int, settingPosition: Int, setting: Boolean) {
		// An out-of-range position is reported to Crashlytics but not rejected; the loop below
		// pads the list instead.
		if (settingPosition > settingsArray.size - 1) {
			val err = IndexOutOfBoundsException(
				"settingsArray is " + settingsArray.size + " while trying to access " + settingPosition + " "
			)
			FirebaseCrashlytics.getInstance().recordException(err)
		}
		// With size 3 and settingPosition 5, zeros are added at indices 3, 4 and 5, and then index
		// 5 is set to the new value.
		while (settingsArray.size - 1 < settingPosition) {
			settingsArray.add(0)
		}
		settingsArray[settingPosition] = if (setting) 1 else 0
		setSettings(settingsArray)
		selectedTeams.clear()
		selectedTeams.addAll(settingsArray)

		analytics.logSettingsEvent(
			setting.toLabel(),
			"team",
			position.toString(),
			selectedGroupNumber,
			settingPosition
		)
	}

	fun getConfigData(): LiveData<app.settings.Resource<CoreData>> {
		return configRepository.resultLiveData
	}

	fun loadPushGroupInfo(
		country: String = Locale.getDefault().getCountry(),
		consent: Int = 1,
		language: String = Locale.getDefault().getLanguage(),
		versionCode: Long = SettingsHelper.getVersionCode(),
		pushGroupNumber: Int
	) {
		// This is assigned before the params, because setting the params can trigger the observer
		// that reads this field.
		this.selectedGroupNumber = pushGroupNumber

		val params =
			PushGroupInfoParams(CoreDataParams(country, consent, language, versionCode), pushGroupNumber)
		// Equal params are not set again, so repeated calls with the same arguments don't reload;
		// refreshPushGroupInfo forces a reload.
		if (!params.equals(this.pushGroupParams.getValue())) {
			this.pushGroupParams.setValue(params)
		}
	}
	fun refreshPushGroupInfo() {
		if (this.pushGroupParams.getValue() != null) {
			// Re-setting the same value makes switchMap emit again, which reloads the group and
			// then its settings.
			this.pushGroupParams.setValue(this.pushGroupParams.getValue())
		}
	}


	fun trackSettingsChange() {
		// Compares the lists element by element. Nothing is synced if the user ended where they
		// started or if both lists are still empty.
		if (settingsArrayCopy != settingsArray) {
			notificationService.syncSettings(
				"changed_settings",
				"custom_push_settings",
				environmentProfilesRepository.getSavedProfileName()
			).subscribe()
		}
	}

	fun setAllTeams(competition: PushGroupCompetition, enable: Boolean) {
		viewModelScope.launch {
			// Each team's bitValue serves as its index in settingsArray.
			val teamPositions = competition.teams.map { it.bitValue }
			val selected = if (enable) 1 else 0
			teamPositions.forEach {
				while (settingsArray.size - 1 < it) {
					settingsArray.add(0)
				}
				settingsArray[it] = selected
			}

			// The whole competition is saved once, after every position has been patched, with the
			// same zero padding as updateTeamSetting.
			setSettings(settingsArray)
			selectedTeams.clear()
			selectedTeams.addAll(settingsArray)

			val action = if (enable) "select_all_push_teams" else "deselect_all_push_teams"
			val label = "all_teams_switch"
			analytics.logSettingsEvent(action, label, competition.id.toString(), competition.pushGroupNumber)
		}
	}
}
