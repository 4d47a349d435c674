/*
 * Turns a tapped notification's payload into in-app navigation. The JSON is parsed into
 * NotificationData, and the click is recorded in the notification cache on an IO coroutine and
 * reported to analytics. Any video overlay is then closed. Next, a list of NavController actions
 * is built from whichever payload field selects a match, a news article, the settings screen or a
 * raw deep link. Those actions either all run in order on top of the "home" destination, or only
 * the first one runs.
 */
package app.notifications

import com.belderex.core.AnalyticsTracker as Analytics
import android.content.Context
import androidx.navigation.NavController
import app.repository.ConsentManager
import app.deeplink.DeepLinkHandler
import app.deeplink.DeepLinks
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.ChromeSessionProvider
import com.belderex.core.R
import com.belderex.core.RemoteConfig
import com.belderex.core.models.Match
import com.belderex.core.models.notifications.NotificationData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.ArticleOpener
import overlay.VideoOverlayChannel
import notification.cache.NotificationCacheDao

/**
 * The scope only runs the cache write, while the other services are passed on to ArticleOpener
 * when a news article is opened.
 */
class NotificationNavigator (
    private val remoteConfigService: RemoteConfig,
    private val analytics: Analytics,
    private val adjustService: AdjustRevenueTracker,
    private val consentManager: ConsentManager,
    private val videoOverlayChannel: VideoOverlayChannel,
    private val chromeSessionProvider: ChromeSessionProvider,
    private val scope: CoroutineScope,
    private val notificationCacheDao: NotificationCacheDao
) {

    /**
     * Null or blank JSON yields null without parsing, and malformed JSON also yields null after it
     * is sent to Crashlytics with the raw payload as a custom key, so navigate then returns early.
     */
    private fun parseNotificationData(json: String?): NotificationData? = json
        ?.takeIf { it.isNotBlank() }
        ?.let {
            try {
                Gson().fromJson(
                    it, NotificationData::class.java
                )
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance()
                    .apply { setCustomKey("notification_data_json", it) }
                    .recordException(e)
                null
            }
        }

    /**
     * The data default is computed from json only when the caller does not pass data, so passing
     * data directly skips parsing.
     */
    fun navigate(
        context: Context,
        navController: NavController,
        json: String? = null,
        data: NotificationData? = parseNotificationData(json),
        origin: String = "notification",
        firstOnly: Boolean = false
    ) {
        if (data == null) {
            return
        }

        // The cache write is launched and not awaited, so navigation continues before it finishes,
        // and a null id is stored under an empty-string key.
        scope.launch(Dispatchers.IO) {
            notificationCacheDao.markClicked(
                data.id ?: "",
                System.currentTimeMillis()
            )
        }

        analytics.logNotificationEvent("clicked", data.pushId, data.type)
        analytics.setLastOrigin(origin)

        videoOverlayChannel.closeOverlay()

        // Actions are collected as lambdas instead of being run at once, so the firstOnly flag
        // below can choose to run all of them or only the first, which is always the list screen
        // in the match, news and settings cases.
        val actions = mutableListOf<(NavController) -> Unit>()
        try {
            // MATCH
            if(data.compId != -1) {
                actions += { it.navigate("matches") }

                // The group case wins over the round case, so groupNumber 2 with roundNumber 5
                // adds only the cup group link.
                if (data.groupNumber != -1){
                    actions += { it.navigate(DeepLinks.cupGroupLink(data.competitionName, data.groupNumber, data.showTable)) }
                } else if(data.roundNumber != -1) {
                    actions += { it.navigate(DeepLinks.cupFinalLink(data.roundNumber, data.competitionName)) }
                }

                if (data.matchId != -1L) {
                    // The Match is filled from the payload, with zeros and empty strings for the
                    // fields the payload does not carry.
                    actions += {
                        val match = Match(
                            data.matchId,
                            0,
                            data.homeTeamId,
                            data.getHomeTeamName(),
                            data.homeTeamScore.toString(),
                            data.awayTeamId,
                            data.getAwayTeamName(),
                            data.awayTeamScore.toString(),
                            data.status,
                            data.periodTime,
                            0,
                            data.hasTicker,
                            data.hasLineUp,
                            data.hasTable,
                            data.hasStats,
                            0,
                            data.minute,
                            0L,
                            "",
                            0,
                            "",
                            ""
                        )
                        it.navigate(
                            DeepLinks.matchLink(
                                matchId = data.compId,
                                showTicker = data.showTicker,
                                showLineup = data.showLineUp,
                                showTable = data.showTable,
                                showStats = data.showStats,
                                match = match
                            )
                        )
                    }
                }
            }
            // NEWS
            else if(data.isNews == 1 && data.newsId > 0) {
                // The news list is pushed whenever this case matches, but the article is opened
                // only if a URL is present, so a blank newsUrl leaves the user on the list.
                actions += { it.navigate("news") }
                if (data.newsUrl.isNotBlank()) {
                    actions += {
                        ArticleOpener.openArticle(
                            context,
                            data.newsUrl,
                            data.newsUrlAdFree,
                            data.newsId,
                            data.newsProviderColor,
                            data.provider,
                            data.newsProviderId,
                            data.detailsType,
                            adjustService,
                            analytics,
                            remoteConfigService,
                            consentManager,
                            chromeSessionProvider,
                            videoOverlayChannel,
                            it
                        )
                    }
                }
            } else if (data.settingsCountry != -1) {
                actions += { it.navigate("settings") }
                // The slug string resource is read when the action runs, not when the list is
                // built.
                actions += {
                    val f1Slug = context.getString(R.string.f1_slug)
                    it.navigate(DeepLinks.activateTeamsLink(data.settingsCountry, f1Slug))
                }
            } else if (data.deepLink.isNotBlank()) {
                // A raw deep link is used only when none of the structured cases above matched.
                actions += {
                    DeepLinkHandler.handleUriString(it, data.deepLink)
                }
            }
        }
        catch (error: Throwable) {
            // The error is recorded and swallowed, so any actions added before it still run below.
            FirebaseCrashlytics.getInstance().recordException(error)
            error.printStackTrace()
        }

        // Either rebuild the whole chain on top of home, or only open its first destination
        if (!firstOnly) {
            // Popping back to home without removing it, while saving state, places the rebuilt
            // chain directly above home; for example, a match in a cup group becomes home,
            // matches, group, match.
            navController.popBackStack(
                "home",
                inclusive = false,
                saveState = true
            )
            actions.forEach { action ->
                action(navController)
            }
        } else {
            // Nothing is popped here, and only the first action runs, for example "matches" for a
            // match payload; an empty list does nothing.
            actions.firstOrNull()?.invoke(navController)
        }
    }
}
