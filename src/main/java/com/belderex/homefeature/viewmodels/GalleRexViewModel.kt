/*
 * Backs a notification sound settings screen using SharedPreferences. It exposes the stored sound
 * mode and the chosen sound file as LiveData, and writes changes through SettingsHelper and the
 * preferences editor. Sounds are previewed through one shared AudioPlayer. trackSoundSelection
 * reads the mode back from preferences, so it reports whatever was saved before it ran.
 */
package com.belderex.homefeature.viewmodels

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.media.RingtoneManager
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.analytics.intPreference
import app.analytics.stringPreference
import app.preferences.PreferenceLiveData
import base.BaseViewModel
import com.belderex.core.SettingsSyncService
import com.belderex.homefeature.utils.AudioPlayer
import app.settings.SettingsHelper
import com.belderex.Constants
import com.belderex.core.AnalyticsTracker as Analytics

class GalleRexViewModel(
	private val prefs: SharedPreferences,
	private val notificationService: SettingsSyncService,
	val analytics: Analytics,
	context: Context
) : BaseViewModel() {
	private val resources: Resources = context.resources
	private val packageName: String = context.getPackageName()

	private val ringtonePlayer: AudioPlayer = AudioPlayer()

	/**
	 * The default applies only while the key is unset: 2 if a notification sound file was already
	 * selected, otherwise 0.
	 */
	private val soundPreferences: PreferenceLiveData<Int> = prefs.intPreference(
		"PREF_ITEM_SOUND_PREFERENCES",
		if (SettingsHelper.isNotificationSoundSelected(prefs)) 2 else 0
	)

	val selectedSoundFile: LiveData<String?> = prefs.stringPreference(
		"PREF_ITEM_SELECTED_SOUND_FILE", SoundSetting.Sound1.name
	)

	// Maps the stored sound file name to its resource id, or -1 when no sound matches
	val selectedSoundIndex: LiveData<Int?> =
		prefs.stringPreference("PREF_ITEM_SELECTED_SOUND_FILE", SoundSetting.Sound1.name)
			.map { soundFile ->
				SoundSettings.all().firstOrNull { sound -> sound.name == soundFile }?.resId ?: -1
			}

	val playerState: MutableLiveData<*>
		get() = ringtonePlayer.state

	/**
	 * Reads preferences directly on every access, not through LiveData; a null result becomes an
	 * empty string.
	 */
	val selectedSound: String
		get() = prefs.getString(
			"PREF_ITEM_SELECTED_SOUND_FILE",
			SoundSetting.Sound1.name
		) ?: ""

	fun getSoundPreferences(): PreferenceLiveData<Int> {
		return soundPreferences
	}

	val soundMode: Int
		get() = SettingsHelper.getSoundPreference(prefs)

	/**
	 * One mode sets three flags: sound is enabled for every mode except NO_SOUND, and the
	 * notification-selected flag is true only for LEGACY. SYSTEM also previews the device's
	 * default notification sound.
	 */
	fun setSoundMode(mode: Int, context: Context) {
		SettingsHelper.setSoundPreference(prefs, mode)
		SettingsHelper.setSoundEnabled(prefs, mode != Constants.SOUND_PREF_NO_SOUND)
		SettingsHelper.setSoundNotificationSelected(prefs, mode == Constants.SOUND_PREF_ITEM_LEGACY)
		if (mode == Constants.SOUND_PREF_ITEM_SYSTEM) {
			val ringtoneUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
			ringtonePlayer.play(context, ringtoneUri)
		}
	}

	fun playSound(context: Context, soundId: String) {
		val soundUri = Uri.parse("android.resource://" + context.packageName + "/raw/" + soundId)
		ringtonePlayer.play(context, soundUri)
	}

	fun selectSoundFile(fileName: String) {
		val editor = prefs.edit()
		editor.putString("PREF_ITEM_SELECTED_SOUND_FILE", fileName)
		editor.apply()
		// Picking a file also sets the notification-selected flag, which setSoundMode otherwise
		// sets only for LEGACY.
		SettingsHelper.setSoundNotificationSelected(prefs, true)
	}

	fun trackSoundSelection() {
		// The sync result is ignored; subscribe() only starts the call.
		notificationService.syncSettings(
			"changed_settings",
			"notification_sound_update",
			"sound"
		).subscribe()

		val preference = this.soundMode

		// An unrecognised mode logs an empty value instead of failing.
		val selectedValue = when (preference) {
			Constants.SOUND_PREF_ITEM_DEFAULT -> "default"
			Constants.SOUND_PREF_ITEM_SYSTEM -> "system_settings"
			Constants.SOUND_PREF_ITEM_LEGACY -> SettingsHelper.getSelectedSoundFile(prefs).toString()
			Constants.SOUND_PREF_NO_SOUND -> "mute"

			else -> {
				""
			}
		}
		analytics.logSettingsEvent("select", "sound", selectedValue)
	}
}
