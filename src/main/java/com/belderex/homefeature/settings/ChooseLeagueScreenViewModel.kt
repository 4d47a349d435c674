/*
 * Turns the repository's push-group resource into a plain list of leagues for a picker screen,
 * mapped again each time the source LiveData emits.
 */
package com.belderex.homefeature.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import base.BaseViewModel
import com.belderex.core.FavouritesRepository
import com.belderex.core.models.coredata.PushGroupInfo
import com.belderex.core.AnalyticsTracker as Analytics

class ChooseLeagueScreenViewModel(private val userHomeSettingsRepository: FavouritesRepository, val analytics: Analytics) : BaseViewModel(
) {
    // Only real leagues that are not hidden from the settings
    val leagues: LiveData<List<PushGroupInfo>> = userHomeSettingsRepository.pushGroups.map { res ->
        res.data
            ?.filter { it.id >= 0 && it.showInSettings != false }
            ?: listOf()
    }
}
