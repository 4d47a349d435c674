/*
 * Loads core data for a set of parameters and derives the home screen's favourite competitions,
 * competition groups and push groups from it. Callers set the parameters through loadCoreData or
 * forceLoadCoreData, and coreData is switched from them to a repository call. Favourites come from
 * combining coreData with a stored comma-separated list of competition IDs, so storeFavourites
 * writes feed back into favourites through that preference. Both group lists move the group that
 * defaults to the device's country alone to the front. toggleFavoriteCompetition works from the
 * current favourites value and changes nothing until that value has data.
 */
package com.belderex.homefeature

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.belderex.AppModule
import com.belderex.core.CyreZaAndroidViewModel
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getStringLiveData
import com.belderex.core.util.map
import com.belderex.core.util.switchMap
import com.belderex.core.util.zip
import com.belderex.homefeature.models.CompetitionGroup
import com.belderex.models.coredata.Competition
import com.belderex.models.coredata.CoreDataParams
import java.util.Locale

class HomeViewModel(application: Application) : CyreZaAndroidViewModel(application) {

    private val preferences =
        application.getSharedPreferences(
            PREF_USER_SETTINGS_KEY,
            Context.MODE_PRIVATE
        )

    private val params = MutableLiveData<CoreDataParams>()

    val coreData = params.switchMap { AppModule.coreDataRepo.getCoreData(it, false) }.also { register(it) }

    val favourites = coreData.zip(
        preferences.getStringLiveData(
            "PREF_ITEM_FAVORITE_COMPETITIONS",
            ""
        )
    ).map { result ->
        when {
            // An error passes through without data; the `!!` relies on error being set whenever
            // the state is ERROR.
            result.first.state == Resource.Companion.State.ERROR -> {
                Resource.error(result.first.error!!, null)
            }
            result.first.data != null -> {
                // If the key was never written, the defaults are the competitions whose onHome
                // contains the filter for the requested country; params.value must already be set
                // here.
                if (!preferences.contains("PREF_ITEM_FAVORITE_COMPETITIONS")) {
                    val onHomeFilter = Utils.getCountryFilter(params.value!!.country)
                    val defaultList = result.first.data!!.competitions.filter {
                        it.onHome.contains(onHomeFilter)
                    }
                    AppModule.imageLoaderService.setCompetitionsToPrefetch(defaultList)
                    Resource(
                        result.first.state,
                        defaultList ,
                        result.first.error
                    )
                } else {
                    // A stored but blank value means the user cleared every favourite, so it gives
                    // an empty list and never the defaults; storeFavourites with an empty list
                    // writes exactly this "".
                    if (result.second!!.isBlank()) {
                        AppModule.imageLoaderService.setCompetitionsToPrefetch(listOf())
                        Resource(
                            result.first.state,
                            listOf(),
                            result.first.error
                        )
                    } else {
                        // For example, "3,empty,7" yields the competitions with IDs 3 and 7 in
                        // that order. IDs not found in competitions are dropped, and a non-numeric
                        // token makes toInt throw.
                        val favList = result.second!!.split(",").asSequence().filter { it != "" && it != "empty" }
                            .map {
                                if (it.isEmpty()) {
                                    null
                                } else {
                                    result.first.data!!.competitions.firstOrNull { c ->
                                        c.id == it.toInt()
                                    }
                                }
                            }.filterNotNull().toList()
                        AppModule.imageLoaderService.setCompetitionsToPrefetch(favList)
                        // Unlike the other branches, this one always reports a null error.
                        Resource(
                            result.first.state,
                            favList,
                            null
                        )
                    }
                }
            }
            else -> {
                // No data and no error, as while loading: the state is kept and favourites stays
                // null.
                Resource(
                    result.first.state,
                    null,
                    null
                )
            }
        }
    }

    /**
     * Each push group gets the competitions whose IDs it lists, kept in the order of the
     * competitions list.
     */
    val competitionGroupList = coreData.map { result ->
        if (result.data != null) {
            val newList = result.data!!.pushGroupInfos.map { pgi ->
                CompetitionGroup(
                    pgi.name,
                    result.data!!.competitions.filter {  it.id in pgi.pushGroupCompetitions },
                    pgi.defaultFor,
                    pgi.id,
                    pgi.flagCode
                )
            }.toMutableList()
            // Only a group whose defaultFor holds exactly one entry, the device's country,
            // qualifies. For example, [A, B(defaultFor=[X])] with the device in X becomes [B, A].
            val defaultCountryCompetitions = newList.firstOrNull {
                it.defaultFor.size == 1 && it.defaultFor.contains(
                    Utils.getCountry(
                        Locale.getDefault()
                    )
                )
            }
            defaultCountryCompetitions?.let {
                newList.remove(it)
                newList.add(0, it)
            }
            Resource(
                result.state,
                newList,
                result.error
            )
        } else {
            Resource(
                result.state,
                null,
                result.error
            )
        }
    }

    val pushGroupList = coreData.map { result ->
        if (result.data != null) {
            Resource(
                result.state,
                result.data!!.pushGroupInfos?.let {
                    // Same selection as for competitionGroupList, but remove and add reorder the
                    // core data's own pushGroupInfos list before toList copies it.
                    val defaultCountryCompetitions = it.firstOrNull { pushGroup ->
                        pushGroup.defaultFor.size == 1
                                && pushGroup.defaultFor.contains(
                            Utils.getCountry(
                                Locale.getDefault()
                            )
                        )
                    }
                    defaultCountryCompetitions?.let { pushGroupInfo ->
                        it.remove(pushGroupInfo)
                        it.add(0, pushGroupInfo)
                    }
                    it.toList() }, result.error)
        } else {
            Resource(result.state, null, result.error)
        }
    }.also { register(it) }

    /**
     * Equal parameters are ignored, so repeated calls with the same values do not trigger a new
     * load.
     */
    fun loadCoreData(country: String, deviceType: Int, language: String, versionCode: Long) {
        val newParams = CoreDataParams(country, deviceType, language, versionCode)
        if (params.value != newParams) {
            params.value = newParams
        }
    }

    /**
     * Assigns even when the new parameters equal the current ones, so coreData is switched to a
     * fresh repository call.
     */
    fun forceLoadCoreData(country: String, deviceType: Int, language: String, versionCode: Long) {
        val newParams = CoreDataParams(country, deviceType, language, versionCode)
        params.value = newParams
    }

    fun storeFavourites(favourites: List<Competition>) {
        // IDs 3 and 7 become "3,7". Writing only on change avoids needless preference updates,
        // which would otherwise re-emit favourites.
        val listString = favourites.map { c -> c.id }.joinToString(",")
        val oldListString = preferences.getString("PREF_ITEM_FAVORITE_COMPETITIONS", "")
        if (listString != oldListString) {
            preferences.edit().putString("PREF_ITEM_FAVORITE_COMPETITIONS", listString).apply()
        }
    }

    /**
     * Returns -1 when the competition was removed, 1 when added, and 0 when favourites has no data
     * yet. Negative IDs also block or clear the stored cup deep link.
     */
    fun toggleFavoriteCompetition(competition: Competition, context: Context): Int {
        favourites.value?.data?.let {
            if (it.any { c -> c.id == competition.id }) {
                storeFavourites(it.filter { c -> c.id != competition.id })
                AppModule.firebase.analytics().logSettingsEvent(
                    "disabled",
                    "favorites",
                    competition.id.toString()
                )
                if (competition.id < 0)
                    Utils.blockCupDeepLink(context.getSharedPreferences(
                    PREF_USER_SETTINGS_KEY, Context.MODE_PRIVATE
                ), competition.name)
                return -1
            } else {
                storeFavourites(it + competition)
                AppModule.firebase.analytics().logSettingsEvent(
                    "enabled",
                    "favorites",
                    competition.id.toString()
                )
                //When new cup is added, the stored cup deeplink must be deleted
                if (competition.id < 0)
                    Utils.clearCupDeeplink(context.getSharedPreferences(
                        PREF_USER_SETTINGS_KEY, Context.MODE_PRIVATE
                ))
                return 1
            }
        }
        return 0
    }

    companion object {
        /**
         * The same preference file holds the favourites and is used by the cup deep link helpers.
         */
        private const val PREF_USER_SETTINGS_KEY = "ta4PrefFile"
    }
}
