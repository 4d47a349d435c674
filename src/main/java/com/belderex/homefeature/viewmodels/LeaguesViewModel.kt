/*
 * Turns the favourites repository's core data and favourite competitions into the state of a
 * leagues screen. The two sources are combined and reduced by sortLeagues into favourites, top
 * leagues and per-association groups. Two forever-observers registered in init turn each result
 * into the flat section list and into the favourites with their display positions, and onCleared
 * detaches them. Reordering only changes the positions held by CompetitionItem; saveFavoriteOrder
 * writes them back in position order. Favourite toggles, push-group settings and the edit filter
 * with its analytics event are passed on to the injected services.
 */
package com.belderex.homefeature.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.analytics.combineLatest
import app.analytics.map2
import app.repository.PushGroupSettings
import app.startup.LifecycleViewModel
import com.belderex.core.AnalyticsTracker
import com.belderex.core.CoreDataViewModel
import com.belderex.core.FavouritesRepository
import com.belderex.core.RemoteConfig
import com.belderex.core.UiState
import com.belderex.core.models.coredata.Association
import com.belderex.core.models.coredata.Competition
import homefeature.leagues.CompetitionItem
import homefeature.leagues.LeagueListItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import locale.AppLocale

class LeaguesViewModel(
    private val userHomeSettingsRepository: FavouritesRepository,
    private val appConfigRepository: CoreDataViewModel,
    private val userPushSettingsRepository: PushGroupSettings,
    val remoteConfigService: RemoteConfig,
    val analytics: AnalyticsTracker
) : LifecycleViewModel() {

    data class AssociationGroup(
        val association: Association,
        val competitions: List<Competition>
    )

    data class SortedLeagues(
        val favorites: List<Competition>,
        val topLeagues: List<Competition>,
        val otherLeagues: List<AssociationGroup>
    )

    /**
     * Starts at false, which toggleFilter's non-null assertion relies on.
     */
    private val mutableFilterEnabled = MutableLiveData(false)
    val filterEnabled: LiveData<Boolean> = mutableFilterEnabled

    val competitionsResult = userHomeSettingsRepository.competitions

    private val competitionsWithCoreData = userHomeSettingsRepository.coreData.combineLatest(competitionsResult)
    /**
     * Re-sorts whenever either source emits; missing data on either side is treated as an empty
     * list, so the result is never null.
     */
    private val sortedLeagues: LiveData<SortedLeagues> = competitionsWithCoreData.map2 {
        sortLeagues(
            it.first.data?.associations ?: emptyList(),
            it.first.data?.competitions ?: emptyList(),
            it.second.data ?: emptyList()
        )
    }

    /**
     * A SharedFlow created with no replay, so an emission only reaches collectors that are
     * subscribed at that moment.
     */
    private val mutableChangeFavoriteFlow = MutableSharedFlow<Pair<Competition, UiState>>()
    val changeFavoriteFlow: SharedFlow<Pair<Competition, UiState>>
        get() = mutableChangeFavoriteFlow

    val listItems = MutableLiveData<List<LeagueListItem>>(ArrayList())
    private val sortedLeaguesObserver = Observer<SortedLeagues> {
        buildListItems(it)
    }

    /**
     * The list order follows insertion, not display; each item's selectedIdValue carries its
     * display position.
     */
    val orderedFavorites = MutableLiveData<MutableList<CompetitionItem>>(ArrayList())
    val topLeaguesLive = MutableLiveData<List<Competition>>(ArrayList())
    val hasLeaguesLive = MutableLiveData<Boolean>(false)
    private val filterObserver = Observer<SortedLeagues> {
        updateFavorites(it)
    }

    /**
     * Sent with the analytics event in toggleFilter.
     */
    val filterMode: String
        get() = if (filterEnabled.value == true) "edit" else "default"

    init {
        // There is no lifecycle owner here, so both observers are registered forever and must be
        // removed in onCleared.
        sortedLeagues.observeForever(sortedLeaguesObserver)
        sortedLeagues.observeForever(filterObserver)

    }

    fun refresh() {
        appConfigRepository.updateParams()
    }

    /**
     * Example: one favourite, no top leagues and two groups give FavoritesHeader,
     * FavoritesSection, OtherLeaguesHeader, Group(g0, true), Group(g1, false); only the first
     * group gets the true flag.
     */
    private fun buildListItems(sortedLeagues: SortedLeagues) {
        val list: ArrayList<LeagueListItem> = ArrayList()

        if (sortedLeagues.favorites.isNotEmpty()) {
            list += LeagueListItem.FavoritesHeaderItem
            list += LeagueListItem.FavoritesSectionItem
        }

        if (sortedLeagues.topLeagues.isNotEmpty()) {
            list += LeagueListItem.TopLeaguesHeaderItem
            list += LeagueListItem.TopLeaguesSectionItem
        }

        if (sortedLeagues.otherLeagues.isNotEmpty()) {
            list += LeagueListItem.OtherLeaguesHeaderItem

            sortedLeagues.otherLeagues.forEachIndexed { index, group ->
                list += LeagueListItem.OtherLeaguesGroupItem(group, index == 0)
            }
        }

        // postValue hands the value to the main thread, so if several posts happen before it is
        // dispatched, only the last one is delivered.
        listItems.postValue(list)
    }

    /**
     * Assigns each favourite the position equal to its index in the repository's list, while
     * reusing the existing CompetitionItem objects.
     */
    private fun updateFavorites(sortedLeagues: SortedLeagues) {
        topLeaguesLive.postValue(sortedLeagues.topLeagues.toMutableList())

        // The list is copied, but the CompetitionItem objects are shared with the current value,
        // so setSelectedId below also changes the items that observers already hold.
        val tempFavorites: MutableList<CompetitionItem> = orderedFavorites.value?.toMutableList() ?: ArrayList()

        for (index in 0 until sortedLeagues.favorites.size) {
            val newFav = sortedLeagues.favorites[index]

            val newFavIdx = tempFavorites.indexOfFirst { it.competition.id == newFav.id }
            // A new favourite takes position index; if another item already holds it, that item is
            // pushed aside first.
            if (newFavIdx == -1) {
                val oldFavIdx = tempFavorites.indexOfFirst { it.selectedIdValue == index }
                if (oldFavIdx == -1) {
                    tempFavorites.add(CompetitionItem(index, newFav))
                } else {
                    // move the items occupying this position out of the way before inserting the new one
                    var currentIddx = oldFavIdx
                    // Example: with A@0 and B@1 and new favourites C, A, B, C needs 0, so A moves
                    // to 1, B moves to 2, and C is added at 0.
                    var nextPos = index + 1
                    // Cascades: each shifted item may now share its new position with another
                    // item, so that one is pushed one further. The loop ends when no other item
                    // holds the new position.
                    do {
                        val currentId = tempFavorites[currentIddx].competition.id
                        tempFavorites[currentIddx].setSelectedId(nextPos)
                        currentIddx = tempFavorites.indexOfFirst {
                            it.selectedIdValue == nextPos && it.competition.id != currentId
                        }
                        nextPos++
                    } while (currentIddx != -1)

                    tempFavorites.add(CompetitionItem(index, newFav))
                }
            } else {
                // A known favourite is set to its current index; any gap or clash left by the
                // cascade is overwritten as later indexes are visited.
                tempFavorites[newFavIdx].setSelectedId(index)
            }
        }

        // drop items that are no longer favorites
        val newFavorites = tempFavorites
            .filter { competitionItem ->
                sortedLeagues.favorites.any { newFav -> newFav.id == competitionItem.competition.id }
            }

        // Items that are no longer favourites have been dropped, so the posted list has exactly
        // one item per current favourite.
        orderedFavorites.postValue(newFavorites.toMutableList())

        if (
            sortedLeagues.favorites.isNotEmpty() ||
            sortedLeagues.topLeagues.isNotEmpty()
        ) {
            // Nothing posts false, so once this is true it stays true.
            hasLeaguesLive.postValue(true)
        }
    }

    /**
     * Groups follow the order of associations, and each group's competitions follow the order of
     * the competitions list, not the association's id list; an association with null competitions
     * gets an empty group.
     */
    private fun sortLeagues(
        associations: List<Association>,
        competitions: List<Competition>,
        favorites: List<Competition>
    ): SortedLeagues {

        // A set so the top-league filter below does a set lookup per competition.
        val favoriteIds = favorites.map { it.id }.toSet()

        val groups: MutableList<AssociationGroup> = associations
            .map { association ->
                val comps = (association.competitions?.let { assoCompetitions ->
                    competitions.filter { competition -> assoCompetitions.any { it == competition.id } }
                } ?: emptyList())

                AssociationGroup(association, comps)
            }
            .toMutableList()

        // the association matching the platform country comes first
        val defaultAssociationIndex = groups.indexOfFirst {
            it.association.shortcut == AppLocale.getDefault().country
        }

        // Moves the first group whose shortcut equals the platform country to the front; with
        // groups X, Y, Z and Y matching, the result is Y, X, Z.
        if (defaultAssociationIndex != -1) {
            val defaultAssociation = groups.first { it.association.shortcut == AppLocale.getDefault().country }
            groups.remove(defaultAssociation)
            groups.add(0, defaultAssociation)
        }

        // Empty groups are removed only after the reordering, so the default association drops out
        // if it has no competitions.
        val sorted = groups.map { assoGroup ->
            assoGroup.copy(competitions = assoGroup.competitions)
        }.filter { it.competitions.isNotEmpty() }

        // Favourites are left out of top leagues so they are not listed in both sections; they can
        // still appear inside association groups.
        val topLeagues = competitions
            .filter { competition -> competition.isTopCompetition && !favoriteIds.contains(competition.id) }

        return SortedLeagues(
            favorites = favorites,
            topLeagues = topLeagues,
            otherLeagues = sorted
        )
    }

    /**
     * Returns null before the repository has emitted a value, and false when that value carries no
     * data.
     */
    fun hasCompetition(id: Int): Boolean? {
        val competitions = competitionsResult.value ?: return null
        return competitions.data?.any { it.id == id } ?: false
    }

    /**
     * start and end are positions, not list indexes; if only one of them is held by an item, only
     * that item moves. The same list instance is posted again.
     */
    fun swapFavoriteOrder(start: Int, end: Int) {
        val favorites = orderedFavorites.value ?: return

        val startItem = favorites.firstOrNull { it.selectedIdValue == start }
        val endItem = favorites.firstOrNull { it.selectedIdValue == end }
        startItem?.setSelectedId(end)
        endItem?.setSelectedId(start)

        orderedFavorites.postValue(favorites)
    }

    fun saveFavoriteOrder() {
        val newOrder = orderedFavorites.value ?: return

        // sortedBy is stable, so items that share a position keep their insertion order.
        val sortedListWitObject = newOrder.sortedBy { it.selectedIdValue }
        val ids = sortedListWitObject.map { it.competition }

        userHomeSettingsRepository.saveFavourites(ids)
    }

    fun updatePushSettings(competition: Competition, key: Int) {
        // Uses the first push group that lists the competition; -1 means either no core data or no
        // matching group, and in both cases nothing is updated.
        val pushGroupId = appConfigRepository.getCoreData().value?.data?.pushGroupInfos?.firstOrNull {
            it.pushGroupCompetitions.contains(competition.id)
        }?.id ?: -1

        if (pushGroupId != -1) {
            userPushSettingsRepository.updateCompetitionSettings(
                pushGroupId,
                competition,
                key
            )
        }
    }

    fun toggleFilter() {
        mutableFilterEnabled.value = !mutableFilterEnabled.value!!

        analytics.logPageImpression(
            "all_competitions",
            "filter",
            filter = filterMode
        )
    }

    /**
     * Removes both forever-observers before the ViewModel is cleared; without this, they would
     * stay attached to sortedLeagues.
     */
    override fun onCleared() {
        sortedLeagues.removeObserver(sortedLeaguesObserver)
        sortedLeagues.removeObserver(filterObserver)
        super.onCleared()
    }

    /**
     * The toggle result is emitted only for competitions with team settings, and only for the
     * Ready, Loading and Failure states. emit suspends, so it runs inside viewModelScope.
     */
    fun changeFavorite(competition: Competition) {
        when (val response = userHomeSettingsRepository.toggleFavourite(competition)) {
            UiState.Ready -> {
                if (competition.hasTeamSettings) {
                    viewModelScope.launch {
                        mutableChangeFavoriteFlow.emit(Pair(competition, response))
                    }
                }
            }
            UiState.Loading, UiState.Failure -> {
                if (competition.hasTeamSettings) {
                    viewModelScope.launch {
                        mutableChangeFavoriteFlow.emit(Pair(competition, response))
                    }
                }
            }
            else -> {}
        }
    }
}
