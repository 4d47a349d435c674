/*
 * Maps a numeric notification type to three parallel strings: an Android channel ID, a
 * user-visible title and a short key. All three functions use identical number groupings, so a
 * type added to one when must join the same group in the others, or its channel, title and key
 * will disagree.
 */
package app.notifications2

/**
 * Android channel IDs, user-visible titles and keys per notification type int.
 */
abstract class NotificationChannels {
    companion object {
        /**
         * Any type not listed, for example 5 or 29, falls through to the news channel.
         */
        fun channelIdFor(type: Int): String = when (type) {
            8, 9, 10   -> "channel_id_goal"
            7, 11, 26  -> "channel_id_goal_disallowed"
            12, 13, 15, 16, 18, 19, 20, 21 -> "channel_id_match_status"
            14, 17     -> "channel_id_match_ended"
            22, 23     -> "channel_id_sent_off"
            24, 25, 27, 28 -> "channel_id_match_info"
            else       -> "channel_id_news"
        }

        fun titleFor(type: Int): String = when (type) {
            8, 9, 10   -> "Goal"
            7, 11, 26  -> "Goal disallowed"
            12, 13, 15, 16, 18, 19, 20, 21 -> "Match status"
            14, 17     -> "Match ended"
            22, 23     -> "Sent off"
            24, 25, 27, 28 -> "Match info"
            else       -> "News"
        }

        fun keyFor(type: Int): String = when (type) {
            8, 9, 10   -> "goal"
            7, 11, 26  -> "goal_disallowed"
            12, 13, 15, 16, 18, 19, 20, 21 -> "match_status"
            14, 17     -> "match_ended"
            22, 23     -> "sent_off"
            24, 25, 27, 28 -> "match_info"
            else       -> "news"
        }
    }
}
