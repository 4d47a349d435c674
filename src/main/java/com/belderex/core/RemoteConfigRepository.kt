/*
 * Wraps FirebaseRemoteConfig behind the RemoteConfig interface and keeps, in SharedPreferences,
 * the device country, language and time of the last fetch that activated new values. Typed getters
 * return the Firebase value only when the key has a non-empty string value, else the caller's
 * default. fetchAndActivate refetches only when the device locale differs from the saved one,
 * reload always refetches, and both go through fetchWithInterval, which emits on configUpdates
 * after every attempt. onSuccessfulFetch runs its own fetch as a Completable that always
 * completes.
 */
package com.belderex.core

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.Completable
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class RemoteConfigRepository(
            private val firebaseRemoteConfig: FirebaseRemoteConfig,
            private val sharedPreferences: SharedPreferences,
            private val scope: CoroutineScope
) :
            RemoteConfig {

            /**
             * No replay or buffer: emit suspends until current subscribers take the event, and an
             * event with no subscribers is dropped, so late collectors miss earlier fetches.
             */
            private val fetchEvents = MutableSharedFlow<Unit>()

            val remoteConfig: FirebaseRemoteConfig
                        get() = firebaseRemoteConfig

            /**
             * Each call registers another listener, so calling it twice activates and logs every
             * real-time update twice.
             */
            fun activate() {
                            remoteConfig.addOnConfigUpdateListener(RemoteConfigUpdateListener(remoteConfig))
            }

            /**
             * Firebase returns an empty string for an unknown key, so a key set remotely to an
             * empty value also counts as absent.
             */
            private fun hasKey(key: String) = firebaseRemoteConfig.getString(key).isNotEmpty()

            /**
             * Example: with key x unset, getBoolean("x", true) returns true; with x set to "false"
             * it returns false. getDouble, getLong and getString follow the same check.
             */
            override fun getBoolean(key: String, default: Boolean) =
                        when {
                                        hasKey(key) -> firebaseRemoteConfig.getBoolean(key)
                                        else -> default
                        }

            override fun getDouble(key: String, default: Double) =
                        when {
                                        hasKey(key) -> firebaseRemoteConfig.getDouble(key)
                                        else -> default
                        }

            override fun getLong(key: String, default: Long) =
                        when {
                                        hasKey(key) -> firebaseRemoteConfig.getLong(key)
                                        else -> default
                        }

            override fun getString(key: String, default: String) =
                        when {
                                        hasKey(key) -> firebaseRemoteConfig.getString(key)
                                        else -> default
                        }

            override fun fetchAndActivate() {
                            // There is no fetch on first run: with no stored locale,
                            // isLocaleChanged returns false. The first save must come from onSuccessfulFetch
                            // or reload.
                            if (isLocaleChanged()) {
                                        // Example: saved US and en, device now on fr_FR, so a
                                        // fetch runs that reuses cached values only if they are
                                        // under five seconds old.
                                        fetchWithInterval(5)
                            }
            }

            /**
             * Builds a readable status line rather than an identifier; with nothing saved it shows
             * a lone underscore and the formatted time of epoch zero in the default zone.
             */
            override fun getInstanceId() =
                        "Last successful fetch: " +
                                    "${sharedPreferences.getString(LAST_FETCH_COUNTRY, "")}_" +
                                    "${sharedPreferences.getString(LAST_FETCH_LANGUAGE, "")}\n" +
                                    "Fetch time: ${
                                    org.joda.time.format.DateTimeFormat.mediumDateTime().print(sharedPreferences.getLong(LAST_FETCH_TIME, 0))
                        }"

            /**
             * Fetches regardless of locale and, like the locale path, emits on configUpdates when
             * done.
             */
            override fun reload() {
                            fetchWithInterval(5)
            }

            override fun configUpdates() = fetchEvents

            /**
             * Settings are built with no options, so the library's default minimum fetch interval
             * applies here rather than the five seconds used by fetchWithInterval.
             */
            override fun onSuccessfulFetch(): Completable =
                        Completable.create { emitter ->
                                            val settings =
                                                        FirebaseRemoteConfigSettings.Builder()
                                                                    .build()
                                            remoteConfig
                                                        .setConfigSettingsAsync(settings)
                                                        .addOnCompleteListener {
                                                                        remoteConfig
                                                                                    .fetchAndActivate()
                                                                                    .addOnCompleteListener {
                                                                                                    Log.d("REMOTE_CONFIG_", "DONE!")
                                                                                                    if (it.isSuccessful) {
                                                                                                                    Log.d(
                                                                                                                                "REMOTE_CONFIG_",
                                                                                                                                "fetch is complete -> ${it.result}"
                                                                                                                    )
                                                                                                                    // result is read only for a successful task; it is
                                                                                                                    // true when fetched values were activated and false
                                                                                                                    // when nothing new was applied.
                                                                                                                    if (it.result)
                                                                                                                                saveFetchInfo()
                                                                                                    }
                                                                                                    // Completes after success and failure alike, and
                                                                                                    // onErrorComplete turns any error into completion,
                                                                                                    // so subscribers never receive onError; this path
                                                                                                    // does not emit on configUpdates.
                                                                                                    emitter.onComplete()
                                                                    }
                                            }
                        }.onErrorComplete()

            /**
             * interval is the minimum age, in seconds, that cached values must reach before
             * Firebase fetches from the server again.
             */
            private fun fetchWithInterval(interval: Long) {

                            remoteConfig.fetch(interval).addOnCompleteListener {
                                            // Activation runs even when the fetch failed, so
                                            // values fetched earlier but not yet activated can
                                            // still be applied.
                                            remoteConfig.activate().addOnCompleteListener {
                                                            Log.d(
                                                                        "REMOTE_CONFIG_",
                                                                        "fetch is complete -> ${it.isSuccessful && it.result}"
                                                            )
                                                            // Fetch info is saved only when activation succeeded
                                                            // and changed the active values, so a fetch that
                                                            // brings nothing new leaves the stored locale as it
                                                            // was.
                                                            if (it.isSuccessful && it.result) saveFetchInfo()
                                                            // Emitted after every attempt, successful or not;
                                                            // launched in scope because emit suspends and this
                                                            // listener is not a coroutine.
                                                            scope.launch { fetchEvents.emit(Unit) }
                                            }
                            }
            }

            /**
             * Example: saved US and en with default locale en_US gives false, default de_DE gives
             * true, and nothing saved gives false.
             */
            fun isLocaleChanged(): Boolean {
                            val country =
                                        sharedPreferences.getString(LAST_FETCH_COUNTRY, "") ?: ""
                            val language =
                                        sharedPreferences.getString(LAST_FETCH_LANGUAGE, "") ?: ""

                            return when {
                                        // Either saved value blank, as before any save or when the
                                        // saved locale had no country, reports no change.
                                        country.isBlank() || language.isBlank() -> false
                                        country == Locale.getDefault().country &&
                                                    language == Locale.getDefault().language ->
                                                    false
                                        else -> true
                            }
            }

            /**
             * Records the current default locale and time; edit from androidx core writes
             * asynchronously, as it uses apply unless commit is requested.
             */
            fun saveFetchInfo() {
                            sharedPreferences.edit {
                                            putString(LAST_FETCH_COUNTRY, Locale.getDefault().country)
                                            putString(
                                                        LAST_FETCH_LANGUAGE,
                                                        Locale.getDefault().language
                                            )
                                            putLong(LAST_FETCH_TIME, System.currentTimeMillis())
                            }
                            Log.d(
                                        "REMOTE_CONFIG_",
                                        "last language is -> ${Locale.getDefault().language}"
                            )
            }

            /**
             * Receives real-time updates pushed by Firebase; it activates them but neither saves
             * fetch info nor emits on configUpdates.
             */
            private class RemoteConfigUpdateListener(
                        private val remoteConfig: FirebaseRemoteConfig
            ) : ConfigUpdateListener {

                            /**
                             * Activates the pushed values, then logs the changed keys once
                             * activation finishes, whether or not it succeeded.
                             */
                            override fun onUpdate(configUpdate: ConfigUpdate) {
                                            remoteConfig.activate().addOnCompleteListener {
                                                            logUpdatedKeys(configUpdate, it)
                                            }
                            }

                            private fun logUpdatedKeys(
                                        configUpdate: ConfigUpdate,
                                        task: Task<Boolean>
                            ) {
                                            with(configUpdate) {
                                                            Log.d(
                                                                        RemoteConfig::class
                                                                                    .simpleName,
                                                                        "Updated remote config keys: $updatedKeys"
                                                            )
                                            }
                            }

                            /**
                             * Errors are recorded as non-fatal exceptions in Crashlytics and also
                             * printed to standard error.
                             */
                            override fun onError(error: FirebaseRemoteConfigException) {
                                            FirebaseCrashlytics.getInstance()
                                                        .recordException(error)
                                            error.printStackTrace()
                            }
            }

            /**
             * SharedPreferences keys shared by saveFetchInfo, isLocaleChanged and getInstanceId.
             */
            companion object {

                            private const val LAST_FETCH_COUNTRY = "last_fetch_country"

                            private const val LAST_FETCH_LANGUAGE = "last_fetch_language"

                            private const val LAST_FETCH_TIME = "last_fetch_time"
            }
}
