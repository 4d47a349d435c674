/*
 * Tracks which competition round is selected and, from the config repository's latest result,
 * derives whether that competition exists, its name, and whether it has a table and scorers.
 * selectRound writes the round, then starts the ad repository's competition job off the main
 * thread and checks ad readiness on Main. openFromOrigin records the analytics origin and emits on
 * events. shouldShowOnboarding and markOnboardingShown share one SharedPreferences flag that
 * decides whether the rounds onboarding appears.
 */
package com.belderex.norverix.compose

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.config.ConfigRepository
import app.settings.SettingsHelper
import app.analytics.combineLatest
import remoteconfig.RemoteConfigHelper
import com.belderex.core.AdManager
import com.belderex.core.GlobalAdsRepository
import com.belderex.core.RemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.belderex.core.AnalyticsTracker as Analytics
import base.BaseViewModel

class CompetitionScreenViewModel(
    private val firebaseRemoteConfig: RemoteConfig,
    val aatKitService: AdManager,
    private val sharedPreferences: SharedPreferences,
    private val configRepository: ConfigRepository,
    val analytics: Analytics,
    val globalAdsRepository: GlobalAdsRepository,
    private val remoteConfigHelper: RemoteConfigHelper,
) : BaseViewModel() {
    /**
     * Merging viewModelScope's context with Dispatchers.Default runs work on a background pool,
     * while still cancelling it when the view model is cleared.
     */
    private val scope: CoroutineScope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.Default)

    /**
     * Starts at -1, the same value selectRound replaces with the remote-config default round.
     */
    private val roundIndex: MutableLiveData<Int> = MutableLiveData(-1)

    private val booleanState: MutableLiveData<Boolean> = MutableLiveData(false)

    private val secondBooleanState: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Each derived LiveData recomputes when either the config result or the round changes, and
     * falls back to false or an empty string when the data or competition list is null.
     */
    val competitionExists: LiveData<Boolean> =
        configRepository.resultLiveData.combineLatest(roundIndex).map { (configResource, round) ->
            configResource.data?.competitions?.any {
                // A LiveData value can be null, so a missing round matches no competition.
                round != null && it.id == round
            } ?: false
        }

    val competitionName: LiveData<String> =
        configRepository.resultLiveData.combineLatest(roundIndex).map { (configResource, round) ->
            configResource.data?.competitions?.find {
                round != null && it.id == round
            }?.name ?: ""
        }

    val hasTable: LiveData<Boolean> =
        configRepository.resultLiveData.combineLatest(roundIndex).map { (configResource, round) ->
            configResource.data?.competitions?.find {
                round != null && it.id == round
            }?.hasTable ?: false
        }

    val hasScorers: LiveData<Boolean> =
        configRepository.resultLiveData.combineLatest(roundIndex).map { (configResource, round) ->
            configResource.data?.competitions?.find {
                round != null && it.id == round
            }?.hasScorers ?: false
        }

    /**
     * This is the same instance as roundIndex, so writing here skips selectRound's default
     * fallback and ad job.
     */
    val selectedRound: MutableLiveData<Int> = roundIndex

    val events = MutableSharedFlow<Unit>()

    fun selectRound(round: Int) {
        // -1 means no explicit selection: fall back to the configured default
        val newRound = if (round == -1) remoteConfigHelper.getDefaultRound().toInt() else round
        roundIndex.value = newRound

        scope.launch {
            // Joining waits for the competition job to finish, so the readiness check below runs
            // only after it completes.
            globalAdsRepository.startCompetitionJob(newRound).join()

            // The readiness check is switched to Main because the surrounding coroutine runs on
            // Dispatchers.Default.
            withContext(Dispatchers.Main) {
                aatKitService.isReady("open-competition")
            }
        }
    }

    fun openFromOrigin(analyticsOrigin: String) {
        analytics.setLastOrigin(analyticsOrigin)
        viewModelScope.launch {
            // With no replay or buffer, emit suspends until current collectors receive it, and the
            // event is lost if none are collecting.
            events.emit(Unit)
        }
    }

    fun markOnboardingShown() {
        sharedPreferences.edit {
            putBoolean("rounds_onboarding_already_shown", true)
        }
    }

    fun shouldShowOnboarding(): Boolean {
        // Once the flag is set, the later checks and the remote-config lookup are skipped.
        if (sharedPreferences.getBoolean("rounds_onboarding_already_shown", false)) return false

        // Non-engaged users get the flag stored now, so they are never offered the popup on later
        // calls either.
        if (SettingsHelper.isNotEngaged(sharedPreferences)) {
            sharedPreferences.edit {
                putBoolean("rounds_onboarding_already_shown", true)
            }
            return false
        }

        // Defaults to true when remote config has no value for this key.
        return firebaseRemoteConfig.getBoolean("show_rounds_onboard_popup", true)
    }
}
