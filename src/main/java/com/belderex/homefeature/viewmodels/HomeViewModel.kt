/*
 * Derives the home screen's favorite competitions and push group ordering from core data loaded
 * for the params in paramsSource. switchMap2 turns params into a repository load, and competitions
 * combines each result with the comma-separated favorite-competition preference, picking country
 * defaults, an empty list or the stored ids and updating the image prefetch list when data is
 * present. pushGroupLists and pushGroupInfos map the same core data, moving the push group that
 * matches the device country to the front.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.models.coredata.Competition
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.PushGroupInfo
import com.belderex.core.replaceEnWithGb
import model.competition.CompetitionGroup
import app.repository.CoreDataRepository
import app.analytics.AppSettings
import app.analytics.ImagePrefetcher
import app.analytics.Resource
import app.analytics.Resource.Companion.ResourceState
import app.analytics.combineLatest
import app.analytics.map2
import app.analytics.stringPreference
import app.analytics.switchMap2
import app.startup.AppLifecycleViewModel
import java.util.Locale

class HomeViewModel(
        application: Application,
        private val coreDataRepository: CoreDataRepository,
        private val imageLoaderService: ImagePrefetcher,
        private val preferences: SharedPreferences,
        private val analytics: Analytics
) :
        AppLifecycleViewModel(application) {
    private val paramsSource = MutableLiveData<CoreDataParams>()

    private val coreData =
            paramsSource.switchMap2 { coreDataRepository.getCoreData(it, false) }.also(::observeLiveData)

    private val competitions = coreData.combineLatest(
            preferences.stringPreference(
                    "PREF_ITEM_FAVORITE_COMPETITIONS",
                    ""
            )
    ).map2{res ->
        when {
            // Checked in order, so an error discards any favorites; error!! expects every ERROR
            // resource to carry an error.
            res.first.state == ResourceState.ERROR -> Resource.error(res.first.error!!, null)
            res.first.data == null -> Resource(res.first.state, null, null)
            // Key presence, not value, picks this branch: an absent key gives country defaults,
            // while a stored empty string falls to the blank branch below and yields an empty
            // list.
            !preferences.contains("PREF_ITEM_FAVORITE_COMPETITIONS")  // default favorites for user
            -> {
                // Expects paramsSource to already hold params; the !! throws otherwise.
                val country = AppSettings.instance.normalizeCountry(paramsSource.value!!.country)
                Resource(
                        res.first.state,
                        res.first.data!!.competitions.filterTo(ArrayList()) {
                            country in it.onHome
                        }.also {
                            imageLoaderService.updatePrefetchList(it)
                        },
                        res.first.error
                )
            }
            res.second!!.isBlank() -> // will we ever have any logged in user without competitions
            {
                imageLoaderService.updatePrefetchList(emptyList())
                Resource(res.first.state, emptyList(), res.first.error)
            }
            else -> {   // user already has favorite competitions
                // Example: "3,empty,7," splits into 3, empty, 7 and an empty string;
                // NonEmptyFilter keeps 3 and 7, CompetitionFinder maps each to its competition in
                // preference order, and an id missing from core data is dropped by mapNotNull.
                val data = res.second!!.split(",")
                        .asSequence()
                        .filter(NonEmptyFilter)
                        .mapNotNull(CompetitionFinder(res))
                        .toList()
                imageLoaderService.updatePrefetchList(data)
                Resource(
                        res.first.state,
                        data,
                        null
                )
            }
        }
    }

    private val pushGroupLists = coreData.map2(PushGroupMapper)

    private val pushGroupInfos = coreData.map2(PushGroupDefaultSorter).also { observeLiveData(it) }

    private object NonEmptyFilter : (String) -> Boolean {
        override fun invoke(string: String): Boolean = string != "" && string != "empty"
    }

    private class CompetitionFinder(
            val res: Pair<Resource<CoreData>, String?>
    ) : (String) -> Competition?  {
        override fun invoke(id: String): Competition? {
            if (id.isEmpty() ) return null
            // Ids must parse as integers, since toInt throws NumberFormatException for anything
            // else; a number with no matching competition returns null.
            return res.first.data!!.competitions.firstOrNull { it.id == id.toInt() }
        }
    }

    private object PushGroupMapper : (Resource<CoreData>) -> Resource<List<CompetitionGroup>> {
        override fun invoke(resource: Resource<CoreData>): Resource<List<CompetitionGroup>> {
            val data = resource.data ?: return Resource(resource.state, null, resource.error)
            // Each group gets the competitions whose id appears in its pushGroupCompetitions, in
            // the order of data.competitions rather than the group's own id order.
            val list = data.pushGroupInfos.map { g ->
                CompetitionGroup(
                        g.name,
                        data.competitions.filterTo(
                                ArrayList()
                        ) { c -> c.id in g.pushGroupCompetitions },
                        g.defaultFor,
                        id = g.id,
                        flagCode = g.flagCode,
                        shortcut = g.shortcut
                )
            }.toMutableList()
            // check if country wise default push group already exist
            val countryWiseDefaultGroup = list.firstOrNull {
                // Compares the shortcut after replaceEnWithGb against the device locale's country
                // code, not the params country; only the first match is moved.
                it.shortcut.replaceEnWithGb() == AppSettings.instance.getCountryCode(Locale.getDefault())
            }
            // move country wise default push group to top favorite list
            if (countryWiseDefaultGroup != null) {
                // Example: [A, B, C] with B matching becomes [B, A, C], with the rest keeping
                // their order. The list is a new one built by map, so CoreData is left unchanged.
                list.remove(countryWiseDefaultGroup)
                list.add(0, countryWiseDefaultGroup)
            }
            return Resource(resource.state, list, resource.error)
        }
    }

    private object PushGroupDefaultSorter : (Resource<CoreData>) -> Resource<List<PushGroupInfo>> {

        override fun invoke(res: Resource<CoreData>): Resource<List<PushGroupInfo>> {
            val data = res.data?.pushGroupInfos?.let { pushGroupInfos ->

                // check if country wise default push group already exist
                val countryWiseDefaultGroup = pushGroupInfos.firstOrNull {
                    it.shortcut.replaceEnWithGb() == AppSettings.instance.getCountryCode(Locale.getDefault())
                }

                // move country wise default push group to top favorite list
                if (countryWiseDefaultGroup != null) {
                    // Unlike PushGroupMapper, this reorders the CoreData's own pushGroupInfos in
                    // place, so anything holding that CoreData sees the new order, and a later
                    // pass leaves it unchanged; toList hands out a copy.
                    pushGroupInfos.remove(countryWiseDefaultGroup)
                    pushGroupInfos.add(0, countryWiseDefaultGroup)
                }

                pushGroupInfos.toList()
            }
            return Resource(res.state, data, res.error)
        }

    }

    companion object
}
