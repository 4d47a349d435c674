/*
 * Turns core data and a stored comma-separated ID string into LiveData streams of favourite
 * competitions, country-grouped competitions and push groups, and writes favourites back to
 * preferences. All three streams derive from coreData. Competitions also combines the preference
 * under the prefixed favourites key, so saved favourites feed back into it. toggleFavourite reads
 * the current competitions value, so it acts only once that stream has data.
 */
package com.belderex.core

import com.belderex.core.AnalyticsTracker as Analytics
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.analytics.AppSettings
import app.analytics.ImagePrefetcher
import app.analytics.Resource
import app.analytics.Resource.Companion.ResourceState
import app.analytics.combineLatest
import app.analytics.map2
import app.repository.DebugEnvironmentStore
import app.repository.observeString
import com.belderex.core.models.coredata.Competition
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.PushGroupInfo
import model.competition.CompetitionGroup
import java.util.Locale

class FavouritesRepository(
        appConfigRepository: CoreDataViewModel,
        private val sharedPreferences: SharedPreferences,
        private val imageLoaderService: ImagePrefetcher,
        private val analytics: Analytics,
        private val environmentsRepository: DebugEnvironmentStore
) {
    val coreData: LiveData<Resource<CoreData?>> = appConfigRepository.getCoreData()

    /**
     * The saved string defaults to empty when the key is absent; the contains check below tells an
     * absent key from a saved empty list.
     */
    val competitions = coreData
            .combineLatest(sharedPreferences.observeString(environmentsRepository.getPrefixedKey("PREF_ITEM_FAVORITE_COMPETITIONS"), ""))
            .map2 { (coreData, saved) ->
                when {
                    // An error with no data becomes an error resource; any other state without
                    // data passes on with null data.
                    coreData.state == ResourceState.ERROR && coreData.data == null -> Resource.error(coreData.error!!, null)
                    coreData.data == null -> Resource(coreData.state, null, coreData.error)
                    // Once the user has saved anything, even an empty list, the saved IDs take
                    // precedence over the locale defaults.
                    sharedPreferences.contains(environmentsRepository.getPrefixedKey("PREF_ITEM_FAVORITE_COMPETITIONS")) -> {
                        if (saved!!.isBlank()) {
                            imageLoaderService.updatePrefetchList(listOf())
                            Resource(coreData.state, listOf(), coreData.error)
                        } else {
                            // For example, "3,empty,7" keeps 3 and 7. Each ID is looked up in core
                            // data, IDs no longer present are dropped, and the saved order is
                            // kept.
                            val competitions = saved.split(",")
                                .asSequence()
                                    .filterNot { it == "" || it == "empty" }
                                    .map { competitionId ->
                                        if (competitionId.isEmpty()) {
                                            return@map null
                                        }
                                        coreData.data!!.competitions.find { it.id == competitionId.toInt() }
                                    }
                                .filterNotNull()
                                .toList()

                            imageLoaderService.updatePrefetchList(competitions)
                            Resource(coreData.state, competitions, coreData.error)
                        }
                    }
                    else -> {
                        // Without a saved value, the defaults are competitions whose onHome
                        // contains the normalized country of the default locale.
                        val defaultCompetitions = coreData.data!!.competitions.filter { it.onHome.contains(AppSettings.normalizeCountry(Locale.getDefault().country)) }
                        imageLoaderService.updatePrefetchList(defaultCompetitions)
                        Resource(coreData.state, defaultCompetitions, coreData.error)
                    }
                }
            }

    val groupedCompetitions = coreData.map2 { coreData ->
        when (coreData.data) {
            null -> Resource(coreData.state, null, coreData.error)
            else -> {
                // Each push group becomes a CompetitionGroup holding the core competitions whose
                // IDs appear in its pushGroupCompetitions, in core-data order.
                val pushCountries: MutableList<CompetitionGroup> = coreData.data!!.pushGroupInfos.map { pushCountry ->
                    CompetitionGroup(
                        name = pushCountry.name,
                        competitions = coreData.data!!.competitions.filter { competition -> pushCountry.pushGroupCompetitions.contains(competition.id) },
                        defaultFor = pushCountry.defaultFor,
                        id = pushCountry.id,
                        flagCode = pushCountry.flagCode,
                        shortcut = pushCountry.shortcut
                    )
                }.toMutableList()

                // The group matching the locale's country code moves to index 0; a shortcut "EN"
                // is compared as "GB", so it matches a code of "GB".
                pushCountries.find { it.shortcut.replaceEnWithGb() == AppSettings.getCountryCode(Locale.getDefault()) }?.let { competitionGroup ->
                    pushCountries.remove(competitionGroup)
                    pushCountries.add(0, competitionGroup)
                }

                return@map2 Resource(coreData.state, pushCountries, coreData.error)
            }
        }
    }

    /**
     * Unlike groupedCompetitions, this reorders the core data's own pushGroupInfos list in place
     * and emits a copy made by toList.
     */
    val pushGroups: LiveData<Resource<List<PushGroupInfo>>> = coreData.map2 { coreData ->
        Resource(coreData.state, coreData.data?.pushGroupInfos?.also { groupsInfos ->
            groupsInfos.find { groupsInfo -> groupsInfo.shortcut.replaceEnWithGb() == AppSettings.getCountryCode(Locale.getDefault()) }?.also { groupsInfo ->
                groupsInfos.remove(groupsInfo)
                groupsInfos.add(0, groupsInfo)
            }
        }?.toList(), coreData.error)
    }

    init {
        // A no-op permanent observer keeps pushGroups attached to coreData even when nothing else
        // observes it.
        pushGroups.observeForever { }
    }

    /**
     * Stores the IDs joined by commas: [3, 7] becomes "3,7", and an empty list becomes an empty
     * string, which competitions reads as no favourites. The write is skipped when the stored
     * string is unchanged.
     */
    fun saveFavourites(favourites: List<Competition>) {
        val value = favourites.map { it.id }.joinToString(",")
        val key = environmentsRepository.getPrefixedKey("PREF_ITEM_FAVORITE_COMPETITIONS")

        if (value != sharedPreferences.getString(key, null)) {
            sharedPreferences
                .edit()
                .putString(key, value)
                .apply()
        }
    }

    /**
     * Returns Loading while competitions has no data. Otherwise it removes the competition if it
     * is already a favourite or appends it, then saves and logs the change.
     */
    fun toggleFavourite(competition: Competition): UiState {
        val currentFavourites = competitions.value?.data ?: return UiState.Loading

        return if (currentFavourites.find { it.id == competition.id } != null ) {
            val newFavourites = currentFavourites.filterNot { it.id == competition.id }
            saveFavourites(newFavourites)
            analytics.logSettingsEvent("disabled", "favorites", competition.id.toString())
            // Competitions with negative IDs also record or clear a deselection under the saved
            // profile name.
            if (competition.id < 0) {
                AppSettings.saveDeselectedCompetition(sharedPreferences, competition.name, environmentsRepository.getSavedProfileName())
            }
            UiState.Ready
        } else {
            val newFavourites = currentFavourites + competition
            saveFavourites(newFavourites)
            analytics.logSettingsEvent("enabled", "favorites", competition.id.toString())
            if (competition.id < 0) {
                AppSettings.clearDeselectedCompetition(sharedPreferences, environmentsRepository.getSavedProfileName())
            }
            UiState.Failure
        }
    }
}
