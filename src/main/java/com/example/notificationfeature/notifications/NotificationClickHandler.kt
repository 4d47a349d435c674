/*
 * Turns a clicked notification into navigation. The message either arrives directly or is parsed
 * from the intent's JSON. A click logs the event, records the origin, and returns the back stack
 * to "home" while saving its state. It then follows only the first target that matches:
 * competition, news, settings country, premium deep link, or support deep link. A message that
 * matches none leaves the user on home.
 */
package com.example.notificationfeature.notifications

import android.content.Context
import androidx.navigation.NavController
import app.listitems.openNewsArticle
import app.lazylist.DeepLinks
import app.push.PushMessage
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.R
import com.belderex.core.RemoteConfig
import com.belderex.core.models.Match
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonParser

class NotificationClickHandler {
    companion object {
        /**
         * A null or blank json returns null. Malformed JSON is sent to Crashlytics with the raw
         * string as a custom key and also returns null, so the click does nothing. The json is the
         * NotificationData that the notification builder puts on the intent; its fields carry the
         * push payload's keys, so its plain values are the payload the message is read from.
         */
        private fun parseNotificationJson(json: String?): PushMessage? {
            if (json.isNullOrBlank()) {
                return null
            }
            return try {
                // Only primitive values are kept, and nested objects, arrays and JSON nulls are
                // dropped. Numbers and booleans become strings, so {"matchId":5,"x":{}} yields
                // matchId "5". A top-level value that is not an object throws, which lands in the
                // catch.
                val payload = JsonParser.parseString(json).asJsonObject.entrySet()
                    .filter { it.value.isJsonPrimitive }
                    .associate { it.key to it.value.asString }
                PushMessage(payload, false)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().apply {
                    setCustomKey("notification_data_json", json)
                    recordException(e)
                }
                null
            }
        }

        /**
         * The pushMessage default is computed from json, which is declared before it. An explicit
         * pushMessage therefore wins, and json is then ignored.
         */
        fun openNotificationTarget(
            context: Context,
            json: String? = null,
            pushMessage: PushMessage? = parseNotificationJson(json),
            navController: NavController,
            remoteConfigService: RemoteConfig,
            analytics: AnalyticsTracker,
            adjustService: AdjustRevenueTracker,
            origin: String = "notification",
        ) {
            // Returns before any logging, so a failed parse leaves no click event behind.
            if (pushMessage == null) {
                return
            }
            analytics.logNotificationEvent(
                eventType = "clicked",
                pushId = pushMessage.pushId,
                pushType = pushMessage.type
            )
            // The origin is stored before navigating.
            analytics.setLastOrigin(origin)
            // Keeps "home" as the root so the destinations pushed below stack on top of it. If
            // "home" is not on the stack, nothing is popped.
            navController.popBackStack("home", inclusive = false, saveState = true)
            // A value of -1 marks a field as absent throughout this method. The competition branch
            // always pushes "matches" first.
            if (pushMessage.competitionId != -1) {
                navController.navigate("matches")
                // The group check runs before the round check, so a message with both opens only
                // the group path.
                if (pushMessage.groupNumber != -1) {
                    navController.navigate(
                        DeepLinks.cupGroupPath(
                            pushMessage.competition,
                            pushMessage.groupNumber,
                            pushMessage.isShowTable
                        )
                    )
                } else if (pushMessage.roundNumber != -1) {
                    navController.navigate(
                        DeepLinks.cupFinalPath(
                            pushMessage.roundNumber,
                            pushMessage.competition
                        )
                    )
                }
                // This check is independent of the group and round checks. For example,
                // competitionId 3, groupNumber 2 and matchId 10 give the stack home, matches,
                // group, match.
                if (pushMessage.matchId != -1L) {
                    navController.navigate(
                        DeepLinks.matchPath(
                            pushMessage.competitionId,
                            pushMessage.isShowTicker,
                            pushMessage.isShowLineup,
                            pushMessage.isShowTable,
                            pushMessage.isShowStats,
                            pushMessage.isHasTicker,
                            pushMessage.isHasLineup,
                            pushMessage.isHasTable,
                            pushMessage.isHasStats,
                            Match(
                                pushMessage.matchId,
                                0L,
                                pushMessage.team1Id,
                                pushMessage.team1Name,
                                pushMessage.team1Score.toString(),
                                pushMessage.team2Id,
                                pushMessage.team2Name,
                                pushMessage.team2Score.toString(),
                                pushMessage.status,
                                pushMessage.periodTime,
                                0,
                                pushMessage.isHasTicker,
                                pushMessage.isHasLineup,
                                pushMessage.isHasTable,
                                pushMessage.isHasStats,
                                0,
                                pushMessage.minute,
                                0L,
                                "",
                                0,
                                team1Logo = "",
                                team2Logo = ""
                            )
                        )
                    )
                }
            } else if (pushMessage.news == 1 && pushMessage.newsId > 0) {
                // Requires both news == 1 and a positive newsId. With a blank url the user stays
                // on the news list.
                navController.navigate("news")
                if (pushMessage.url.isNotBlank()) {
                    openNewsArticle(
                        context,
                        pushMessage.url,
                        pushMessage.urlAdFree,
                        pushMessage.newsId,
                        pushMessage.newsProviderColor,
                        pushMessage.newsProviderName,
                        adjustService = adjustService,
                        analytics = analytics,
                        remoteConfigService = remoteConfigService,
                        navController = navController
                    )
                }
            } else if (pushMessage.settingsCountry != -1) {
                // Settings is pushed first so that the activate-teams screen sits above it.
                navController.navigate("settings")
                // The screen title is resolved from resources here and passed inside the route.
                val title = context.getString(R.string.settings_item_activate_teams)
                navController.navigate(
                    DeepLinks.activateTeamsPath(
                        pushMessage.settingsCountry,
                        title
                    )
                )
            } else if (pushMessage.deepLink.contains("/premium")) {
                // These are substring matches, and premium is checked before support, so a link
                // containing both opens premium.
                navController.navigate(DeepLinks.premiumPath())
            } else if (pushMessage.deepLink.contains("/support")) {
                navController.navigate("support")
            }
        }
    }
}
