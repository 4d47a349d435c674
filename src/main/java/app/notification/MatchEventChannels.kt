/*
 * Translates an integer match event type into three parallel strings: a notification channel id, a
 * display title and a short key. All three functions use the same grouping of type codes, so a
 * given type lands in the same category in each. Any code not listed, including negative ones,
 * falls through to the news category. A new type has to be added to all three when blocks
 * together, or its channel, title and key will disagree.
 */
package app.notification

/**
 * Maps match event types to notification channel ids, channel names and keys.
 */
class MatchEventChannels {
    companion object {
        fun channelIdFor(type: Int): String = when (type) {
            8, 9, 10
                -> "channel_id_goal"

            7, 11, 26
                -> "channel_id_goal_disallowed"

            22, 23
                -> "channel_id_sent_off"

            24, 25, 27, 28
                -> "channel_id_match_info"

            14, 17
                -> "channel_id_match_ended"

            12, 13, 15, 16, 18, 19, 20, 21
                -> "channel_id_match_status"

            else -> "channel_id_news"
        }

        /**
         * The groups here match channelIdFor case by case. For example, type 26 gives "Goal
         * disallowed" here and channel_id_goal_disallowed there.
         */
        fun titleFor(type: Int): String = when (type) {
            8, 9, 10
                -> "Goal"

            7, 11, 26
                -> "Goal disallowed"

            22, 23
                -> "Sent off"

            24, 25, 27, 28
                -> "Match info"

            14, 17
                -> "Match ended"

            12, 13, 15, 16, 18, 19, 20, 21
                -> "Match status"

            else -> "News"
        }

        fun keyFor(type: Int): String = when (type) {
            8, 9, 10
                -> "goal"

            7, 11, 26
                -> "goal_disallowed"

            22, 23
                -> "sent_off"

            24, 25, 27, 28
                -> "match_info"

            14, 17
                -> "match_ended"

            12, 13, 15, 16, 18, 19, 20, 21
                -> "match_status"

            else -> "news"
        }
    }
}
