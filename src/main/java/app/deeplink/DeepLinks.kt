/*
 * Builds the route strings for the app's navigation destinations, each matching a route pattern of
 * path segments and query arguments, and opens either a competition or a promoted app. All
 * builders are stateless companion functions whose result callers pass to NavController.navigate.
 * Some builders percent-encode values with Uri.encode before inserting them, while others insert
 * them as given, so a value containing '/', '?' or '&' keeps its shape only in the encoded places.
 * openDeepLink is the only function that navigates by itself, and it turns to an external app when
 * the competition id is negative.
 */
package app.deeplink

import android.content.Context
import android.net.Uri
import androidx.navigation.NavController
import app.settings.SettingsHelper
import com.belderex.core.RemoteConfig
import com.belderex.core.models.Match
import com.google.gson.Gson
import org.json.JSONObject

abstract class DeepLinks {

    companion object {

        fun matchLink(
            matchId: Int,
            showTicker: Boolean = false,
            showLineup: Boolean = false,
            showTable: Boolean = false,
            showStats: Boolean = false,
            match: Match
        ): String {
            // The whole Match is serialized with Gson and percent-encoded so its braces, quotes
            // and slashes fit in one path segment; the destination has to decode and parse it
            // back.
            val json = Gson().toJson(match)
            val encoded = Uri.encode(json)
            // matchId 7 with defaults gives "match/<encoded
            // json>/7?showTicker=false&showLineup=false&showTable=false&showStats=false".
            return "match/$encoded/$matchId?showTicker=$showTicker&showLineup=$showLineup&showTable=$showTable&showStats=$showStats"
        }

        fun cupFinalLink(initialRound: Int = -1, initialRoundText: String = ""): String {
            // With defaults the route is "cupFinal?initialRound=-1&initialRoundText=".
            return "cupFinal?initialRound=$initialRound&initialRoundText=$initialRoundText"
        }

        fun cupGroupLink(title: String, group: Int, showTable: Boolean = false): String {
            // All three values are path segments, so showTable always appears; title "A" and group
            // 2 give "cup/group/A/2/false".
            return "cup/group/$title/$group/$showTable"
        }

        fun competitionNotificationsLink(competitionId: Int): String {
            return "competitionNotifications/$competitionId"
        }

        fun competitionLink(
            competitionId: Int,
            showTable: Boolean = false,
            showScorer: Boolean = false,
            initialRound: Int = -1,
            initialRoundText: String = "",
            expandTables: Boolean = false
        ): String {
            // competitionId 3 with defaults yields
            // "competition/3?showTable=false&showScorer=false&initialRound=-1&initialRoundText=&expandTables=false".
            return "competition/$competitionId?showTable=$showTable&showScorer=$showScorer&initialRound=$initialRound&initialRoundText=$initialRoundText&expandTables=$expandTables"
        }

        fun tablesLink(showGroups: Boolean, showScorers: Boolean, expandTables: Boolean): String {
            return "tables?showGroups=$showGroups&showScorers=$showScorers&expandTables=$expandTables"
        }

        fun newsArticleLink(url: String, newsId: Int, provider: String, color: String): String {
            // The url is encoded so its slashes stay inside one segment, and a blank color becomes
            // "#000000" so the last segment is never empty.
            return "news/article/${Uri.encode(url)}/$newsId/$provider/${color.ifBlank { "#000000" }}"
        }

        fun newsCategoryLink(categoryId: Int, categoryName: String): String {
            // The name is encoded so spaces or '&' in it cannot split the query argument.
            return "news/categories/$categoryId?name=${Uri.encode(categoryName)}"
        }

        fun articleChromeLink(
            url: String,
            urlAdfree: String,
            newsId: Int,
            provider: String,
            color: String,
            detailsType: Int,
            providerId: Int,
            isPremium: Boolean,
            trigger: String
        ): String {
            // Only color is encoded, which keeps a leading '#' from starting a URI fragment; every
            // other value goes in as given.
            return "news/article/chrome/?url=$url&urlAdfree=$urlAdfree&newsId=$newsId&provider=$provider&color=${Uri.encode(color)}&detailsType=$detailsType&providerId=$providerId&isPremium=$isPremium&trigger=$trigger"
        }

        fun premiumPurchaselyLink(trigger: String): String {
            return "premium/purchasely?trigger=$trigger"
        }

        fun openDeepLink(
            navController: NavController,
            context: Context,
            remoteConfig: RemoteConfig,
            competitionId: Int,
            showTable: Boolean = false,
            showScorer: Boolean = false,
            initialRound: Int = -1,
            initialRoundText: String = "",
            expandTables: Boolean = false
        ) {
            // Any id from 0 upward navigates inside the app, while a negative id such as -1 takes
            // the promotion branch.
            if (competitionId >= 0) {
                navController.navigate(
                    competitionLink(
                        competitionId = competitionId,
                        showTable = showTable,
                        showScorer = showScorer,
                        initialRound = initialRound,
                        initialRoundText = initialRoundText,
                        expandTables = expandTables
                    )
                )
            } else {
                // No competition: promote the app named in the remote config
                val configJson = remoteConfig.getString("home_deeplink_configs")
                // JSONObject throws on unparsable text and get throws on a missing key, so this
                // branch relies on the remote config holding that object with a string value.
                val config = JSONObject(configJson)
                val packageName = config.get("package_name_to_promote") as String
                val helper = SettingsHelper
                // An installed app goes through openAppOrStore; otherwise the store page opens
                // with a null third argument.
                if (helper.isAppInstalled(context, packageName)) {
                    helper.openAppOrStore(context, packageName)
                } else {
                    helper.openPlayStore(context, packageName, null)
                }
            }
        }

        fun seasonLink(teamName: String, teamGuid: String): String {
            // Both values are query-encoded, so teamName "A B" becomes "A%20B".
            return "season?teamName=${Uri.encode(teamName)}&teamGuid=${Uri.encode(teamGuid)}"
        }

        fun todayLink(day: Int = 1, live: Boolean = false): String {
            // Defaults give "today/1?live=false".
            return "today/$day?live=$live"
        }

        fun activateTeamsLink(teamId: Int, pushGroupTitle: String): String {
            // The NavHost's route takes both as path segments: teamId 5 and title "x" give
            // "notifications/activateTeams/5/x".
            return "notifications/activateTeams/$teamId/$pushGroupTitle"
        }

        fun chooseTeamLink(teamId: Int): String {
            return "settings/themeSettings/chooseTeam/$teamId"
        }

        fun supportLink(email: String = "", text: String = ""): String {
            // Email and text are inserted unencoded; with defaults the route is
            // "settings/support?email=&text=".
            return "settings/support?email=$email&text=$text"
        }
    }
}
