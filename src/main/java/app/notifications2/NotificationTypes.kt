package app.notifications2

import com.belderex.core.models.notifications.NotificationData

/**
 * Which layout NotificationHandler gives a push type: the type lists of app.notification's
 * MatchEventType, read from NotificationData.
 */
object NotificationTypes {
    fun isGoal(data: NotificationData): Boolean = data.type in listOf(18, 24, 20, 21, 26, 27, 7, 8, 9, 10, 11, 12, 13, 14)

    fun isDefault(data: NotificationData): Boolean = data.type in listOf(1, 22, 23)

    fun isDefaultConf(data: NotificationData): Boolean = data.type in listOf(19, 25, 28, 15, 16, 17)
}

/** The grouping family of a push: conference types per competition, other match events per match, news, else flex. */
object NotificationTypeClassifier {
    fun classify(data: NotificationData): NotificationType = when {
        data.isConfNotification() -> NotificationType.Competition
        data.isMatchEvent() -> NotificationType.Match
        data.newsId != -1 -> NotificationType.News
        else -> NotificationType.Flex
    }
}
