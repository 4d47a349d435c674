/*
 * Keeps one UniversalListState per screen name, created on first request, with each one sharing
 * this view model's services, scope and preferences. It also holds a favorites-carousel flag that
 * is persisted in preferences, and a set of item hash codes that callers fill and query. When the
 * view model is cleared, every screen state is cleared before the base cleanup runs.
 */
package com.belderex.ui.universal_list

import androidx.lifecycle.viewModelScope
import universallist.ScreenStates
import universallist.UniversalListState
import app.repository.ConsentManager
import app.repository.DebugEnvironmentStore
import com.belderex.core.AdManager
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.RemoteConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import com.belderex.core.AnalyticsTracker as Analytics
import base.BaseViewModel
import android.content.SharedPreferences
import java.util.Locale

class UniversalListViewModel(
    val aatKitService: AdManager,
    val remoteConfigService: RemoteConfig,
    val analytics: Analytics,
    val adjustService: AdjustRevenueTracker,
    val consentManager: ConsentManager,
    val sharedPreferences: SharedPreferences,
    val environmentProfilesRepository: DebugEnvironmentStore
):BaseViewModel() {

	/**
	 * Keyed by screen name; entries are added lazily by ensureScreenState or getScreenState and
	 * never removed here.
	 */
	private val screenStates = hashMapOf<String, UniversalListState>()
	// Carousel is off by default in countries that are forced to the grid layout
	val favoritesCarousel = MutableStateFlow(
		sharedPreferences.getBoolean(
			"PREFS_KEY_FAVORITES_CAROUSEL",
			!remoteConfigService.getString("home_force_grid_countries", "")
			.split(",")
			.contains(Locale.getDefault().country)
		)
	)


	fun toggleFavoritesCarousel() {
		// The new value is computed once, so the emitted and stored values match: if the flow
		// holds true, false is both emitted and saved.
		val newState = !favoritesCarousel.value
		viewModelScope.launch {
			favoritesCarousel.emit(newState)
		}
		// The preference write runs right away, while the emit runs later in the launched
		// coroutine.
		sharedPreferences
			.edit()
			.putBoolean("PREFS_KEY_FAVORITES_CAROUSEL", newState)
			.apply()
	}

	/**
	 * A set, so adding the same hash code twice keeps one entry.
	 */
	private val itemHashCodes = mutableSetOf<String>()

	fun addItemHashCode(itemHashCode: String) {
		itemHashCodes.add(itemHashCode)
	}

	fun containsItemHashCode(itemHashCode: String): Boolean = itemHashCode in itemHashCodes

	override fun onCleared() {
		// Each per-screen state gets its own clear call before the base class finishes clearing.
		ScreenStates.forEachState(screenStates) { _, state ->
			state.clear()
		}

		super.onCleared()
	}


	fun ensureScreenState(screenName: String) {
		// The state is built only when it is missing, so repeated calls for the same screen keep
		// the first instance.
		if (screenStates[screenName] == null) {
			screenStates[screenName] = UniversalListState(
				aatKitService,
				consentManager,
				remoteConfigService,
				analytics,
				adjustService,
				sharedPreferences,
				environmentProfilesRepository,
				this,
				viewModelScope,
				screenName
			)
		}
	}

	fun getScreenState(screen: String): UniversalListState {
		if (screenStates[screen] == null) {
			screenStates[screen] = UniversalListState(
				aatKitService,
				consentManager,
				remoteConfigService,
				analytics,
				adjustService,
				sharedPreferences,
				environmentProfilesRepository,
				this,
				viewModelScope,
				screen
			)
		}
		// The entry exists here because the block above inserts it when missing.
		return screenStates[screen]!!
	}
}
