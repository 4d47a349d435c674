/*
 * Builds the route strings that drive the app's navigation graph, one function per destination,
 * each filling path segments and query parameters from its arguments. Free text and serialized
 * objects go through Uri.encode so they stay inside one segment or value. openHomeDeeplink is the
 * only member that acts: it either navigates via competitionPath or, on a negative page, promotes
 * another app named in remote config.
 */
package app.lazylist

import android.content.Context
import android.net.Uri
import app.analytics.AppSettings
import com.belderex.core.RemoteConfig
import com.belderex.core.models.Match
import com.google.gson.Gson
import androidx.navigation.NavController
import org.json.JSONException
import org.json.JSONObject

class DeepLinks {

    companion object {
        /**
         * The match is serialized to JSON and URI-encoded into the first segment, and the H2H
         * flags travel under the query names showTable and hasTable. With matchId 5 and all flags
         * left false, the tail reads /5?showTicker=false&showLineup=false&showTable=false and so
         * on.
         */
        fun matchPath(
            matchId: Int,
            showTicker: Boolean = false,
            showLineup: Boolean = false,
            showH2HMatches: Boolean = false,
            showStats: Boolean = false,
            hasTicker: Boolean = false,
            hasLineup: Boolean = false,
            hasH2HMatches: Boolean = false,
            hasStats: Boolean = false,
            match: Match
        ) =
            "match/${Uri.encode(Gson().toJson(match))}/$matchId?showTicker=$showTicker&showLineup=$showLineup" +
                    "&showTable=$showH2HMatches&showStats=$showStats&hasTicker=$hasTicker&hasLineup=$hasLineup" +
                    "&hasTable=$hasH2HMatches&hasStats=$hasStats"

        /**
         * initialPage doubles as the competition id: 0 or more navigates to
         * competitionPath(initialPage, ...), and any negative value switches to the promotion
         * branch.
         */
        fun NavController.openHomeDeeplink(
            context: Context,
            remoteConfigService: RemoteConfig,
            initialPage: Int,
            competitionName: String = "",
            showTable: Boolean = false,
            showScorer: Boolean = false,
            initialRound: Int = -1,
            initialRoundText: String = ""
        ) {
            if (initialPage >= 0)
                this.navigate(
                    competitionPath(
                        initialPage,
                        showTable,
                        showScorer,
                        initialRound,
                        initialRoundText
                    )
                )
            else {
                val config = remoteConfigService.getString("home_deeplink_configs")
                // A config that is not valid JSON or lacks package_name_to_promote raises
                // JSONException, which is swallowed, so the call then does nothing.
                try {
                    val json = JSONObject(config)
                    // Opens the promoted package directly when it is installed, otherwise its Play
                    // Store page.
                    if (AppSettings.isAppInstalled(context, json["package_name_to_promote"] as String)) {
                        AppSettings.openApp(context, json["package_name_to_promote"] as String)
                    } else {
                        AppSettings.openPlayStore(context, json["package_name_to_promote"] as String, null)
                    }
                } catch (e: JSONException) {
                }
            }
        }

        fun activateTeamsPath(
            competitionId: Int,
            pushGroupTitle: String
        ) = "notifications/activateTeams/$competitionId/$pushGroupTitle"
        fun themeTeamPath(homeTeamId: Int) = "settings/themeSettings/chooseTeam/$homeTeamId"

        fun competitionNotificationsPath(
            competitionId: Int
        ) = "competitionNotifications/$competitionId"

        /**
         * Defaults passed from openHomeDeeplink give initialRound=-1&initialRoundText= with an
         * empty text value.
         */
        fun competitionPath(
            competitionId: Int,
            showTable: Boolean,
            showScorer: Boolean,
            initialRound: Int,
            initialRoundText: String
        ) =
            "competition/$competitionId?showTable=$showTable&showScorer=$showScorer" +
                    "&initialRound=$initialRound&initialRoundText=$initialRoundText"

        fun cupFinalPath(
            initialRound: Int = -1,
            initialRoundText: String = ""
        ) = "cupFinal?initialRound=$initialRound&initialRoundText=$initialRoundText"

        fun cupGroupPath(
            title: String,
            competitionId: Int,
            active: Boolean = false
        ) = "cup/group/$title/$competitionId/$active"

        /**
         * The url is encoded so its slashes stay in one segment, and a blank color falls back to
         * #000000.
         */
        fun articlePath(
            url: String,
            articleId: Int,
            provider: String,
            color: String
        ) = "news/article/${Uri.encode(url)}/$articleId/$provider/${color.ifBlank { "#000000" }}"

        /**
         * Only the category name is encoded, since feedId is numeric.
         */
        fun categoryPath(
            feedId: Int,
            categoryName: String
        ) = "news/categories/$feedId?name=${Uri.encode(categoryName)}"

        fun premiumPath(active: Boolean = false) = "premium/$active"

        /** The day's matches (today), with the live filter on or off. */
        fun mainRoute(live: Boolean = false) = "today/1?live=$live"

        fun seasonPath(
            teamName: String,
            teamGuid: String
        ) = "season?teamName=${Uri.encode(teamName)}&teamGuid=${Uri.encode(teamGuid)}"
    }
}
