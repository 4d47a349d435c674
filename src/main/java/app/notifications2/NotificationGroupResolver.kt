/*
 * Chooses the group name, id and optional group title for an incoming notification, which decide
 * whether it replaces an earlier one or stacks beside it. resolveDelivery classifies the data,
 * takes the behaviour string from the notification itself or else from the matching lookup helper,
 * and maps it to a NotificationDeliveryInfo. Each helper reads a debug preference first and falls
 * back to remote config.
 */
package app.notifications2

import android.content.SharedPreferences
import com.belderex.core.RemoteConfig
import com.belderex.core.models.notifications.NotificationData

/**
 * Looks up the flex/match/news notification-grouping behaviour strings
 * from [SharedPreferences] (debug overrides) or [RemoteConfig], and produces a
 * [NotificationDeliveryInfo] for each incoming notification.
 */
class NotificationGroupResolver(
    private val remoteConfig: RemoteConfig,
    private val preferences: SharedPreferences,
) {
    /**
     * An empty or null preference counts as unset; the remote default "overwrite-none" matches no
     * branch below, so it lands in each else case.
     */
    private fun flexGroupingBehavior(): String =
        preferences.getString("PREF_ITEM_DEBUG_FLEX_NOTIFICATION_GROUPING", "")
            ?.takeIf { it != "" }
            ?: remoteConfig.getString("flex_notification_behaviour", "overwrite-none")

    private fun matchGroupingBehavior(): String =
        preferences.getString("PREF_ITEM_DEBUG_MATCH_NOTIFICATION_GROUPING", "")
            ?.takeIf { it != "" }
            ?: remoteConfig.getString("match_notification_behaviour", "overwrite-none")

    private fun newsGroupingBehavior(): String =
        preferences.getString("PREF_ITEM_DEBUG_NEWS_NOTIFICATION_GROUPING", "")
            ?.takeIf { it != "" }
            ?: remoteConfig.getString("news_notification_behaviour", "overwrite-none")

    fun resolveDelivery(data: NotificationData): NotificationDeliveryInfo {
        val notificationType = NotificationTypeClassifier.classify(data)

        // Per-notification override takes precedence over the global preference.
        val groupingOverride = data.groupBehavior.takeIf { it.isNotBlank() }

        // Each of the four sealed types has a branch, so this when needs no else.
        return when (notificationType) {
            NotificationType.Match -> {
                // A blank groupBehavior falls through to the global setting; for example "" with a
                // remote "overwrite-all" gives group MATCH_GROUP and fixed id -4.
                when (groupingOverride ?: matchGroupingBehavior()) {
                    // Everything from the same match uses one id keyed by
                    // matchId — subsequent updates overwrite each other.
                    "overwrite-single-match" -> NotificationDeliveryInfo(data, "", data.matchId.toInt())
                    // Every match shares one fixed id; only the newest
                    // update is shown.
                    "overwrite-all"          -> NotificationDeliveryInfo(data, "MATCH_GROUP", -4)
                    // Each match gets its own group, titled with both teams.
                    "single-match-stack"     -> NotificationDeliveryInfo(data, data.matchId.toString(), data.matchEventId, data.homeTeam + " - " + data.awayTeam)
                    // Same matchId overwrites, different matches do not.
                    "overwrite-single-match-thread" -> NotificationDeliveryInfo(data, "MATCH_THREAD", data.matchId.toInt())
                    else                     -> NotificationDeliveryInfo(data, "MATCH_GROUP", data.matchEventId)
                }
            }
            // Competition notifications share the match behaviour setting but key on compId; where
            // no stable key is used, the id comes from the clock's low 32 bits, so separate calls
            // normally get separate ids and stack rather than overwrite.
            NotificationType.Competition -> {
                when (groupingOverride ?: matchGroupingBehavior()) {
                    "overwrite-single-match" -> NotificationDeliveryInfo(data, "", data.compId)
                    "overwrite-all"          -> NotificationDeliveryInfo(data, "MATCH_GROUP", -4)
                    "single-match-stack"     -> NotificationDeliveryInfo(data, data.compId.toString(), System.currentTimeMillis().toInt(), data.competitionName)
                    "overwrite-single-match-thread" -> NotificationDeliveryInfo(data, "MATCH_CONF_THREAD", data.compId)
                    else                     -> NotificationDeliveryInfo(data, "MATCH_GROUP", System.currentTimeMillis().toInt())
                }
            }
            // Only "overwrite-all" is recognised for news; anything else keeps one notification
            // per newsId inside NEWS_GROUP.
            NotificationType.News -> {
                when (groupingOverride ?: newsGroupingBehavior()) {
                    "overwrite-all" -> NotificationDeliveryInfo(data, "NEWS_GROUP", -6)
                    else            -> NotificationDeliveryInfo(data, "NEWS_GROUP", data.newsId)
                }
            }
            // Flex notifications have no stable id, so apart from "overwrite-all" each one gets a
            // time-based id and stacks in FLEX_GROUP.
            NotificationType.Flex -> {
                when (groupingOverride ?: flexGroupingBehavior()) {
                    "overwrite-all" -> NotificationDeliveryInfo(data, "FLEX_GROUP", -7)
                    else            -> NotificationDeliveryInfo(data, "FLEX_GROUP", System.currentTimeMillis().toInt())
                }
            }
        }
    }
}
