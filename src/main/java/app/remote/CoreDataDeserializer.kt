/*
 * Parses the config payload into CoreData. When a remote config JSON string describes a visible
 * cup promotion, it then injects that cup as an extra push group and an extra competition. The
 * injected entries go first or last depending on the cup's positionTop flag. The cup's id is also
 * added to the stored favorites list in SharedPreferences, under keys prefixed by
 * DebugEnvironmentStore. CyreZaRemoteService registers this deserializer for CoreData on its Gson,
 * so every getConfig response passes through it.
 */
package app.remote

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import app.analytics.AppSettings
import app.repository.DebugEnvironmentStore
import com.belderex.core.RemoteConfig
import com.belderex.core.base.remote.CupDeepLink
import com.belderex.core.models.coredata.Competition
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.PushGroupInfo
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CoreDataDeserializer(private val application: Application, private val firebase: RemoteConfig, private val sharedPreferences: SharedPreferences, private val environmentRepository: DebugEnvironmentStore) :
    JsonDeserializer<CoreData> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CoreData {
        // A fresh Gson with no registered adapters is used because calling context.deserialize for
        // CoreData would re-enter this deserializer.
        val gson = Gson()
        val jsonCoreData = json
        val coreData = gson.fromJson(jsonCoreData, CoreData::class.java)

        /* Push customization deeplinks */
        val jsonCups = firebase.getString("home_deeplink_configs")

        // An empty remote config value means there is no cup, and the payload is returned as
        // parsed.
        val cups = if (jsonCups.isEmpty()) null else gson.fromJson(jsonCups, CupDeepLink::class.java)
        System.out.println("jsonCups: $jsonCups")

        if (cups != null && cups.visible) {

            var pushButtonText = ""

            // With no subtitle, the button text comes from AppSettings.getCupCountdownText, using
            // the app's resources and package name.
            if (cups.subtitle == "") {
                pushButtonText = AppSettings.getCupCountdownText(cups, application.resources, application.packageName)
            } else {
                pushButtonText = cups.subtitle
            }
            val deleteKeys = listOf("MX", "BR", "DE", "GB", "FR", "IT", "ES", "PT", "TR", "NL", "AT", "CH", "OTHER")

            // When positionTop is true the cup is inserted at index 0; otherwise the index equals
            // the size, so 4 existing groups put the cup at index 4, the end.
            coreData.pushGroupInfos.add(
                if (cups.positionTop) 0 else coreData.pushGroupInfos.size, PushGroupInfo(
                    cups.compId,
                    cups.pushGroupName,
                    cups.icon,
                    "",
                    "",
                    deleteKeys,
                    "",
                    listOf(cups.compId)
                )
            )
            val adRef = cups.adRef ?: "undefined"
            Log.d("firebase_analytics", "${cups.compId}, adref = $adRef")
            (coreData.competitions as MutableList).add(
                if (cups.positionTop) 0 else coreData.competitions.size,
                Competition(
                    cups.compId,
                    cups.title,
                    cups.icon,
                    cups.imageUrl,
                    0,
                    pushButtonText,
                    "",
                    hasTable = false,
                    showTableHome = false,
                    hasNews = false,
                    onHome = deleteKeys,
                    hasScorers = false,
                    hasStats = false,
                    hasTicker = false,
                    hasLineup = false,
                    hasDetails = false,
                    hasTeamSettings = false,
                    isTopCompetition = cups.isTopCompetition,
                    adref = adRef
                )
            )
            val preferredCompetition =
                sharedPreferences.getString(environmentRepository.getPrefixedKey("PREF_ITEM_FAVORITE_COMPETITIONS"), "") ?: ""
            val selectedCompetition =
                sharedPreferences.getString(
                    environmentRepository.getPrefixedKey("PREF_ITEM_CUP_DESELECTED"),
                    ""
                ) ?: ""

            // The favorites are stored as a comma separated list of competition ids
            if (!preferredCompetition.split(",").contains(cups.compId.toString()) && cups.title != selectedCompetition) {
                // The id is appended only when a favorites entry already exists, and the split
                // check above keeps it from being added twice on later parses. A stored "3,7" with
                // compId 12 becomes "12,3,7" when positionTop is set, otherwise "3,7,12".
                if (sharedPreferences.contains(environmentRepository.getPrefixedKey("PREF_ITEM_FAVORITE_COMPETITIONS"))) {
                    sharedPreferences.edit().putString(
                        environmentRepository.getPrefixedKey(
                            "PREF_ITEM_FAVORITE_COMPETITIONS"
                        ), if (cups.positionTop) "${cups.compId}," + preferredCompetition
                        else preferredCompetition + ",${cups.compId}"
                    ).apply()
                }
            }
        }
        return coreData
    }
}
