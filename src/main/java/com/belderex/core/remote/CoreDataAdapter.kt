/*
 * Deserializes the core data payload and, when a remote config entry describes a visible cup,
 * inserts that cup as an extra competition and push group. The config string is parsed into
 * CupDeepLink. An empty subtitle is replaced by a round text computed from the config and the app
 * resources. The cup goes either to the front of both lists or at the index equal to the
 * competition count. Afterwards the cup id may be added to the stored favourites, at the front or
 * the end to match its list position.
 */
package com.belderex.core.remote

import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.belderex.AppModule
import com.belderex.core.util.Utils
import com.belderex.models.coredata.Competition
import com.belderex.models.coredata.CoreData
import com.belderex.models.coredata.PushGroupInfo
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CoreDataAdapter : JsonDeserializer<CoreData> {

    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): CoreData {

        // A new Gson with no registered adapters is used, because deserializing CoreData through
        // context would call this adapter again.
        val coreData = Gson().fromJson(json, CoreData::class.java)
        val jsonCups = AppModule.firebase.getString("home_deeplink_configs")
        // An empty config string gives no cup, and the payload is returned exactly as parsed.
        val cupDeepLink = if (jsonCups.isEmpty()) {
            null
        } else {
            Gson().fromJson(jsonCups, CupDeepLink::class.java)
        }
        println("jsonCups: $jsonCups")
        if(cupDeepLink != null) {
            if(cupDeepLink.visible) {
                val cupSubtitle = cupDeepLink.subtitle
                // Only an exactly empty subtitle triggers the computed round. AppModule.context
                // must be set on this path, since !! throws otherwise.
                val subtitle: String = if(cupSubtitle == "") {
                    val resources: Resources = AppModule.context!!.resources
                    val packageName: String = AppModule.context!!.packageName
                    Utils.getCurrentRoundForDeeplink(cupDeepLink, resources, packageName)
                } else {
                    cupDeepLink.subtitle
                }

                // The same list instance serves as both the push group's country order and the
                // competition's country filter.
                val listCountries = mutableListOf("MX", "BR", "DE", "GB", "FR", "IT", "ES", "PT", "TR", "NL", "AT", "CH", "OTHER")
                // The index is taken from competitions but used for both lists. For example, 12
                // competitions without positionTop give index 12, and add accepts that only if
                // pushGroupInfos also has at least 12 entries.
                val index = if(cupDeepLink.positionTop) 0 else coreData.competitions.size
                coreData.pushGroupInfos.add(index, PushGroupInfo(
                        competitionId = cupDeepLink.compId,
                        pushGroup = cupDeepLink.pushGroupName,
                        name = cupDeepLink.icon,
                        logoUrl = "",
                        logoUrlRect = "",
                        orderedCountries = listCountries,
                        packageNameToPromote = "",
                        mustOrderedCountries = mutableListOf(cupDeepLink.compId)
                ))
                // A missing adRef is logged and stored as the text undefined.
                Log.d("firebase_analytics", "${cupDeepLink.compId}, adref = ${cupDeepLink.adRef ?: "undefined"}")

                coreData.competitions.add(index, Competition(
                        competitionId = cupDeepLink.compId,
                        competitionName = cupDeepLink.title,
                        competitionNameUrl = cupDeepLink.icon,
                        competitionLogoUrl = cupDeepLink.imageUrl,
                        priority = 0,
                        competitionInfoText = subtitle,
                        showCompetitionUpdateDate = false,
                        showCompetitionParticipants = false,
                        showCompetitionStandings = false,
                        countryFilterOrder = listCountries,
                        disableLiveTicker = false,
                        disableTables = false,
                        disableScorerLists = false,
                        disableBracketForAll = false,
                        loggedInUserCanWrite = false,
                        adRef = cupDeepLink.adRef ?: "undefined"
                ))
                // Favourites change only when the preference key already exists. A missing context
                // or key leaves them untouched.
                val sharedPrefs =
                        AppModule.context?.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
                if(sharedPrefs != null && sharedPrefs.contains("PREF_ITEM_FAVORITE_COMPETITIONS")) {
                    val favoritesString = sharedPrefs.getString("PREF_ITEM_FAVORITE_COMPETITIONS", "") ?: ""
                    val cupDeselectedString = sharedPrefs.getString("PREF_ITEM_CUP_DESELECTED", "") ?: ""
                    // The check matches whole comma-separated ids, so id 5 is not found in "15".
                    // It is also skipped when the stored deselected title equals this cup's title.
                    if (!favoritesString.split(",").map { it.trim() }.contains(cupDeepLink.compId.toString()) && cupDeepLink.title != cupDeselectedString) {
                        // Prepends or appends to match the list position. For example, id 7 with
                        // stored favourites "3,5" gives "7,3,5" when positionTop is set and
                        // "3,5,7" otherwise.
                        sharedPrefs.edit().putString("PREF_ITEM_FAVORITE_COMPETITIONS", if(cupDeepLink.positionTop) "${cupDeepLink.compId},$favoritesString" else "$favoritesString,${cupDeepLink.compId}").apply()
                    }
                }
            }
        }
        // The same instance is returned, holding the extra cup only when the config was present
        // and visible.
        return coreData
    }
}
