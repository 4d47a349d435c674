/*
 * Holds one match event notification with score, teams and optional logo bitmaps. The logos and
 * their ready flags are mutable so they can be set after construction, and toString gives a short
 * text form of the match fields.
 */
package com.belderex.models.notifications

import android.graphics.Bitmap

/**
 * The logo bitmaps may be null, and each Ready flag is a separate value that this class never
 * links to its bitmap, so callers set and check both themselves.
 */
class MatchNotificationData(val type: Int, val pushId: Int, val minute: Int, val homeTeam: String, val awayTeam: String, val homeTeamScore: Int,
                            val awayTeamScore: Int, val homeTeamId: Int, val awayTeamId: Int, val scoredBy: String,
                            val compId: Int, val matchId: Long, val hasLineup: Boolean, val hasStats: Boolean, val showLineUp: Boolean,
                            val showStats: Boolean, val status: Int, val videoId: Int, var homeTeamLogo: Bitmap?, var awayTeamLogo: Bitmap?, var homeTeamLogoReady: Boolean,
                            var awayTeamLogoReady: Boolean, var competitionName: String, var showActionShare: Boolean, var provider: String, var matchEventId: Int, var scorer: String, var isUpdate: Boolean, var groupNumber: Int, var roundNumber: Int) {

    /**
     * Leaves out the logos, competition name, provider, scorer, matchEventId, isUpdate, group and
     * round, so two events can print alike.
     */
    override fun toString(): String {
        // The braces make the output look like JSON, but values are not quoted, so it cannot be
        // parsed back as JSON.
        return "{type : $type, pushId: $pushId, " +
                " minute : $minute, homeTeam : $homeTeam, awayTeam : $awayTeam, homeTeamScore : $homeTeamScore," +
                " awayTeamScore : $awayTeamScore, homeTeamId : $homeTeamId, awayTeamId : $awayTeamId," +
                " scoredBy : $scoredBy, compId : $compId, matchId : $matchId, status : $status," +
                " hasLineup : $hasLineup, hasStats : $hasStats, showLineUp : $showLineUp, showStats : $showStats}"
    }
}
