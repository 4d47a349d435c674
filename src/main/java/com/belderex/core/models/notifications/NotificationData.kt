/*
 * Builds a typed view of a push notification from a map of string keys and string values, then
 * supplies the title, body, image URL and team names to show in the system notification and in the
 * in-app banner. Every field is parsed once, when the object is constructed, and falls back to a
 * default when its key is missing. Each display getter first checks notificationLocalizations; if
 * a translation exists for that slot, it returns that translation after translatePattern has run
 * on it. Otherwise the getter switches on type and builds text from string resources looked up
 * through ResourceIds2. The SerializedName annotations give each field the same key name as the
 * incoming payload.
 */
package com.belderex.core.models.notifications

import android.content.Context
import com.belderex.core.ResourceIds2
import com.belderex.core.models.Match
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * The data map is a plain constructor parameter, not a property. Only the property initializers
 * below read it, so the object does not keep the map. showPremiumNotifications is private and only
 * decides whether goal titles may include the scorer.
 */
class NotificationData(
    data: Map<String, String>,
    @field:SerializedName(SHOW_PREMIUM_NOTIFICATIONS)
    private val showPremiumNotifications: Boolean,
    val id: String = ""
) {
    /**
     * Holds the payload keys and the numeric type codes. The type codes used are 1 and 7 through
     * 28, and every type-based branch below compares against these constants.
     */
    companion object {
        const val PUSH_ID = "push_id"
        const val TYPE = "type"
        const val TITLE = "title"
        const val TEXT = "text"
        const val EXPIRES_AT = "expires_at"
        const val SENT_AT = "sent_at"
        const val COMPETITION_ID = "competition_id"
        const val COMPETITION_NAME = "competition"
        const val SHOW_TABLE = "show_table"
        const val SHOW_SCORER = "show_scorers"
        const val MATCH_ID = "match_id"
        const val HAS_TICKER = "has_ticker"
        const val HAS_LINEUP = "has_lineup"
        const val HAS_TABLE = "has_table"
        const val HAS_STATS = "has_stats"
        const val SHOW_TICKER = "show_ticker"
        const val SHOW_LINEUP = "show_lineup"
        const val SHOW_STATS = "show_stats"
        const val HOME_TEAM = "name_team1"
        const val AWAY_TEAM = "name_team2"
        const val HOME_TEAM_SCORE = "score_team1"
        const val AWAY_TEAM_SCORE = "score_team2"
        const val HOME_TEAM_ID = "id_team1"
        const val AWAY_TEAM_ID = "id_team2"
        const val SCORED_BY = "scoring_team"
        const val STATUS = "status"
        const val PERIOD_TIME = "period_time"
        const val NEWS = "news"
        const val NEWS_ID = "news_id"
        const val NEWS_DETAILS_TYPE = "details_type"
        const val NEWS_URL = "url"
        const val NEWS_URL_AD_FREE = "url_ad_free"
        const val NEWS_PROVIDER = "news_provider_name"
        const val NEWS_PROVIDER_ID = "news_provider_id"
        const val NEWS_PROVIDER_COLOR = "news_provider_color"
        const val IMAGE_URL = "image_url"
        const val IMAGE_URL_IN_APP = "image_url_in_app"
        const val VIDEO_ID = "video_id"
        const val FOCUS_POINT_X = "focus_point_x"
        const val FOCUS_POINT_Y = "focus_point_y"
        const val IS_UPDATE = "is_update"
        const val MATCH_EVENT_ID = "match_event_id"
        const val PROMOTION = "promote"
        const val SETTINGS_COUNTRY = "settings_country"
        const val SHOW_PREMIUM_NOTIFICATIONS = "show_premium_notifications"
        const val ACTION_SHARE = "action_share"
        const val MINUTE = "minute"
        const val DEEP_LINK = "deep_link"
        const val GROUP_NUMBER = "group_number"
        const val GROUP_BEHAVIOR = "group_behavior"
        const val ROUND_NUMBER = "round_number"
        const val ENVIRONMENT = "env"
        const val ENVIRONMENT_COLOR = "env_color"
        const val SCORER = "scorer_name"
        const val TEAM_NAME = "affected_team"
        const val LOCS = "locs"

        /**
         * isMatchEvent compares type with this value only. A missing type key parses to 0, which
         * is not 1, so that notification counts as a match event.
         */
        const val NOTIFICATION_TYPE_DEFAULT = 1
        const val NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH = 7
        const val NOTIFICATION_TYPE_GOAL_BOTH = 8
        const val NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE = 9
        const val NOTIFICATION_TYPE_GOAL_WITH_MINUTE = 10
        const val NOTIFICATION_TYPE_GOAL_NOT_AWARDED = 11
        const val NOTIFICATION_TYPE_KICKOFF = 12
        const val NOTIFICATION_TYPE_BREAK = 13
        const val NOTIFICATION_TYPE_ENDED = 14
        const val NOTIFICATION_TYPE_CONF_KICKOFF = 15
        const val NOTIFICATION_TYPE_CONF_BREAK = 16
        const val NOTIFICATION_TYPE_CONF_ENDED = 17
        const val NOTIFICATION_TYPE_SECOND_HALF = 18
        const val NOTIFICATION_TYPE_CONF_SECOND_HALF = 19
        const val NOTIFICATION_TYPE_EXTRA = 20
        const val NOTIFICATION_TYPE_PENALTIES = 21
        const val NOTIFICATION_TYPE_CARD_YELLOW_RED = 22
        const val NOTIFICATION_TYPE_CARD_RED = 23
        const val NOTIFICATION_TYPE_LINEUP = 24
        const val NOTIFICATION_TYPE_CONF_LINEUP = 25
        const val NOTIFICATION_TYPE_GOAL_NOT_AWARDED_VAR = 26
        const val NOTIFICATION_TYPE_VIDEO_HIGHLIGHTS = 27
        const val NOTIFICATION_TYPE_CONF_VIDEO_HIGHLIGHTS = 28
    }
    // common normal pushes
    @SerializedName(TYPE)
    val type: Int = data[TYPE]?.toInt() ?: 0

    /**
     * pushId, like type just above it, falls back to 0 when the key is absent. If a key is present
     * but its value is not a number, toInt throws NumberFormatException and construction fails;
     * the same holds for every toInt, toLong and toFloat parse in this class.
     */
    @SerializedName(PUSH_ID)
    val pushId: Int = data[PUSH_ID]?.toInt() ?: 0

    @SerializedName(TITLE)
    val title: String = data[TITLE] ?: ""

    @SerializedName(TEXT)
    val content: String = data[TEXT] ?: ""

    /**
     * expiresAt and sentAt stay null when their keys are absent. Almost all other numeric fields
     * fall back to 0 or -1 instead.
     */
    @SerializedName(EXPIRES_AT)
    val expiresAt: Long? = data[EXPIRES_AT]?.toLong()

    @SerializedName(SENT_AT)
    val sentAt: Long? = data[SENT_AT]?.toLong()

    /**
     * -1 is the fallback for the IDs here and below (competition, match, teams, news, video and
     * others), so a caller can tell a missing value from a real ID.
     */
    @SerializedName(COMPETITION_ID)
    val compId: Int = data[COMPETITION_ID]?.toInt() ?: -1

    @SerializedName(COMPETITION_NAME)
    val competitionName: String = data[COMPETITION_NAME] ?: ""

    /**
     * Kotlin's String.toBoolean returns true only for "true", with case ignored. Any other present
     * value, such as "1" or "yes", gives false, just as a missing key does.
     */
    @SerializedName(SHOW_TABLE)
    val showTable: Boolean = data[SHOW_TABLE]?.toBoolean() ?: false

    @SerializedName(SHOW_SCORER)
    val showScorer: Boolean = data[SHOW_SCORER]?.toBoolean() ?: false

    @SerializedName(MATCH_ID)
    val matchId: Long = data[MATCH_ID]?.toLong() ?: -1

    /**
     * Because the elvis operator binds tighter than &&, this reads as: language is German AND
     * (payload flag, or false when absent). The default locale is read once, at construction, so a
     * later change of locale does not update this value.
     */
    @SerializedName(HAS_TICKER)
    val hasTicker = Locale.getDefault().language == Locale.GERMAN.language && data[HAS_TICKER]?.toBoolean() ?: false

    @SerializedName(HAS_LINEUP)
    val hasLineUp = data[HAS_LINEUP]?.toBoolean() ?: false

    @SerializedName(HAS_TABLE)
    val hasTable = data[HAS_TABLE]?.toBoolean() ?: false

    @SerializedName(HAS_STATS)
    val hasStats = data[HAS_STATS]?.toBoolean() ?: false

    /**
     * Works like hasTicker: the flag is true only when the device language is German at
     * construction time and the payload value is "true".
     */
    @SerializedName(SHOW_TICKER)
    val showTicker = Locale.getDefault().language == Locale.GERMAN.language && data[SHOW_TICKER]?.toBoolean() ?: false

    @SerializedName(SHOW_LINEUP)
    val showLineUp = data[SHOW_LINEUP]?.toBoolean() ?: false

    @SerializedName(SHOW_STATS)
    val showStats = data[SHOW_STATS]?.toBoolean() ?: false

    @SerializedName(HOME_TEAM)
    val homeTeam: String = data[HOME_TEAM] ?: ""

    @SerializedName(AWAY_TEAM)
    val awayTeam: String = data[AWAY_TEAM] ?: ""

    /**
     * Scores fall back to 0 rather than -1, so a missing score looks the same as a score of zero.
     */
    @SerializedName(HOME_TEAM_SCORE)
    val homeTeamScore: Int = data[HOME_TEAM_SCORE]?.toInt() ?: 0

    @SerializedName(AWAY_TEAM_SCORE)
    val awayTeamScore: Int = data[AWAY_TEAM_SCORE]?.toInt() ?: 0

    @SerializedName(HOME_TEAM_ID)
    val homeTeamId: Int = data[HOME_TEAM_ID]?.toInt() ?: -1

    @SerializedName(AWAY_TEAM_ID)
    val awayTeamId: Int = data[AWAY_TEAM_ID]?.toInt() ?: -1

    @SerializedName(SCORED_BY)
    val scoredBy: String = data[SCORED_BY] ?: ""

    /**
     * status and minute are always passed together to Match.formatMinute, both in formatMinute
     * below and in the in-app goal text.
     */
    @SerializedName(STATUS)
    val status: Int = data[STATUS]?.toInt() ?: -1

    @SerializedName(PERIOD_TIME)
    val periodTime: Long = data[PERIOD_TIME]?.toLong() ?: 0

    //news stuff

    @SerializedName(NEWS)
    val isNews: Int = data[NEWS]?.toInt() ?: -1

    @SerializedName(NEWS_ID)
    val newsId: Int = data[NEWS_ID]?.toInt() ?: -1

    @SerializedName(NEWS_DETAILS_TYPE)
    val detailsType: Int = data[NEWS_DETAILS_TYPE]?.toInt() ?: -1

    @SerializedName(NEWS_URL)
    val newsUrl: String = data[NEWS_URL] ?: ""

    @SerializedName(NEWS_URL_AD_FREE)
    val newsUrlAdFree: String = data[NEWS_URL_AD_FREE] ?: ""

    /**
     * Unlike the other string fields, the provider name falls back to "unknown" instead of an
     * empty string.
     */
    @SerializedName(NEWS_PROVIDER)
    var provider: String = data[NEWS_PROVIDER] ?: "unknown"

    @SerializedName(NEWS_PROVIDER_ID)
    val newsProviderId: Int = data[NEWS_PROVIDER_ID]?.toInt() ?: -1

    @SerializedName(NEWS_PROVIDER_COLOR)
    val newsProviderColor: String = data[NEWS_PROVIDER_COLOR] ?: ""

    @SerializedName(IMAGE_URL)
    val imageUrl: String = data[IMAGE_URL] ?: ""

    @SerializedName(IMAGE_URL_IN_APP)
    val imageUrlInApp: String = data[IMAGE_URL_IN_APP] ?: ""

    @SerializedName(VIDEO_ID)
    val videoId: Int = data[VIDEO_ID]?.toInt() ?: -1

    /**
     * Both focus point coordinates fall back to 0.5f instead of 0 when absent.
     */
    @SerializedName(FOCUS_POINT_X)
    val focusPointX: Float = data[FOCUS_POINT_X]?.toFloat() ?: 0.5f

    @SerializedName(FOCUS_POINT_Y)
    val focusPointY: Float = data[FOCUS_POINT_Y]?.toFloat() ?: 0.5f

    /**
     * Only getNotificationTitle reads scorer, for goal types 9 and 10. It appears there only when
     * it is not blank and showPremiumNotifications is true.
     */
    @SerializedName(SCORER)
    var scorer: String = data[SCORER] ?: ""

    @SerializedName(IS_UPDATE)
    var isUpdate: Boolean = data[IS_UPDATE]?.toBoolean() ?: false

    @SerializedName(MATCH_EVENT_ID)
    var matchEventId: Int = data[MATCH_EVENT_ID]?.toInt() ?: -1

    @SerializedName(PROMOTION)
    val promotion: String = data[PROMOTION] ?: ""

    @SerializedName(SETTINGS_COUNTRY)
    val settingsCountry: Int = data[SETTINGS_COUNTRY]?.toInt() ?: -1

    @SerializedName(ACTION_SHARE)
    var showActionShare: Boolean = data[ACTION_SHARE]?.toBoolean() ?: false

    @SerializedName(TEAM_NAME)
    var affectedTeam: String = data[TEAM_NAME] ?: ""

    /**
     * minute falls back to 0. The card texts format this raw number directly, while goal texts
     * pass it through Match.formatMinute together with status.
     */
    @SerializedName(MINUTE)
    var minute: Int = data[MINUTE]?.toInt() ?: 0

    @SerializedName(DEEP_LINK)
    var deepLink: String = data[DEEP_LINK] ?: ""

    @SerializedName(GROUP_NUMBER)
    var groupNumber: Int = data[GROUP_NUMBER]?.toInt() ?: -1

    @SerializedName(ROUND_NUMBER)
    var roundNumber: Int = data[ROUND_NUMBER]?.toInt() ?: -1

    @SerializedName(ENVIRONMENT)
    val environment: String = data[ENVIRONMENT] ?: ""

    @SerializedName(ENVIRONMENT_COLOR)
    val environmentColor: String = data[ENVIRONMENT_COLOR] ?: ""

    @SerializedName(GROUP_BEHAVIOR)
    val groupBehavior: String = data[GROUP_BEHAVIOR] ?: ""

    /**
     * Built from the raw string under LOCS, or from an empty string when that key is absent. The
     * title, content, in-app title, in-app content and team-name getters consult it before
     * anything else, and the image getters read its translation without checking availability.
     */
    @SerializedName(LOCS)
    val notificationLocalizations = NotificationLocalizations(data[LOCS] ?: "")

    /**
     * Returns the system notification title. A non-null translated title wins over everything
     * else. Otherwise the type chooses a resource, and goal types 9 and 10 fill it with the
     * scoring team, the minute and, if allowed, the scorer. Example: type 9 with scorer "X" but
     * showPremiumNotifications false uses goalWithoutMinuteTitle with scoredBy only.
     */
    fun getNotificationTitle(context: Context): String {
        return if (notificationLocalizations.isLocalizationAvailable() && notificationLocalizations.translation.title != null) {
            translatePattern(notificationLocalizations.translation.title!!)
        } else {
            when (this.type) {
                NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH -> context.getString(ResourceIds2.goalNotAwardedTitle)
                NOTIFICATION_TYPE_GOAL_BOTH -> context.getString(ResourceIds2.goalTitle)
                NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE ->
                    if (this.scorer.isNotBlank() && showPremiumNotifications) {
                        // format fills the placeholders in order, with scoredBy first and scorer
                        // second, so the resource's placeholders must follow that order.
                        context.getString(ResourceIds2.goalWithoutMinuteScorerTitle).format(this.scoredBy, this.scorer)
                    } else {
                        context.getString(ResourceIds2.goalWithoutMinuteTitle, this.scoredBy)
                    }
                NOTIFICATION_TYPE_GOAL_WITH_MINUTE ->
                    if (this.scorer.isNotBlank() && showPremiumNotifications) {
                        // Three arguments are passed here: the scoring team, the minute from
                        // formatMinute (apostrophes removed) and the scorer.
                        context.getString(ResourceIds2.goalWithMinuteScorerTitle)
                            .format(this.scoredBy, this.formatMinute(), this.scorer)
                    } else {
                        context.getString(ResourceIds2.goalWithMinuteTitle).format(this.scoredBy, this.formatMinute())
                    }
                // For type 11 the title uses the text resource goalNotAwardedText, not a title
                // resource, filled with the scoring team.
                NOTIFICATION_TYPE_GOAL_NOT_AWARDED -> context.getString(ResourceIds2.goalNotAwardedText, this.scoredBy)
                NOTIFICATION_TYPE_KICKOFF -> context.getString(ResourceIds2.kickoffTitle)
                NOTIFICATION_TYPE_BREAK -> context.getString(ResourceIds2.breakTitle)
                NOTIFICATION_TYPE_ENDED -> context.getString(ResourceIds2.endedTitle)
                NOTIFICATION_TYPE_CONF_KICKOFF -> context.getString(ResourceIds2.confKickoffTitle)
                NOTIFICATION_TYPE_CONF_BREAK -> context.getString(ResourceIds2.confBreakTitle)
                NOTIFICATION_TYPE_CONF_ENDED -> context.getString(ResourceIds2.confEndedTitle)
                NOTIFICATION_TYPE_SECOND_HALF -> context.getString(ResourceIds2.secondHalfTitle)
                NOTIFICATION_TYPE_CONF_SECOND_HALF -> context.getString(ResourceIds2.confSecondHalfTitle)
                NOTIFICATION_TYPE_EXTRA -> context.getString(ResourceIds2.extraTimeTitle)
                NOTIFICATION_TYPE_PENALTIES -> context.getString(ResourceIds2.penaltiesTitle)
                // card texts hold the title in the first line and the body in the second
                NOTIFICATION_TYPE_CARD_YELLOW_RED -> context.getString(ResourceIds2.yellowRedCardText).split("\n")[0]
                NOTIFICATION_TYPE_CARD_RED -> context.getString(ResourceIds2.redCardText).split("\n")[0]
                NOTIFICATION_TYPE_LINEUP -> context.getString(ResourceIds2.lineupTitle)
                NOTIFICATION_TYPE_CONF_LINEUP -> context.getString(ResourceIds2.confLineupTitle)
                NOTIFICATION_TYPE_GOAL_NOT_AWARDED_VAR -> context.getString(ResourceIds2.goalNotAwardedVarTitle)
                NOTIFICATION_TYPE_VIDEO_HIGHLIGHTS -> context.getString(ResourceIds2.videoHighlightsTitle)
                NOTIFICATION_TYPE_CONF_VIDEO_HIGHLIGHTS -> context.getString(ResourceIds2.confVideoHighlightsTitle)
                else ->
                    if (this.title.isBlank()) {
                        // This branch covers type 1, the fallback type 0 and any code not listed
                        // above. It uses the payload title, or the default title resource when
                        // that title is blank.
                        context.getString(ResourceIds2.defaultNotificationTitle)
                    } else {
                        this.title
                    }
            }
        }
    }

    /**
     * Only the two card types build a body from resources; every other type returns the payload
     * text unchanged. The card resource must contain a newline, because otherwise split returns
     * one element and index 1 throws IndexOutOfBoundsException.
     */
    fun getNotificationContent(context: Context): String {
        return if (notificationLocalizations.isLocalizationAvailable() && notificationLocalizations.translation.body != null) {
            translatePattern(notificationLocalizations.translation.body!!)
        } else {
            when (this.type) {
                // minute is formatted as the raw integer here, not through formatMinute, so status
                // has no effect on card texts.
                NOTIFICATION_TYPE_CARD_YELLOW_RED -> context.getString(ResourceIds2.yellowRedCardText).split("\n")[1].format(this.affectedTeam, this.minute)
                NOTIFICATION_TYPE_CARD_RED -> context.getString(ResourceIds2.redCardText).split("\n")[1].format(this.affectedTeam, this.minute)
                else -> this.content
            }
        }
    }

    /**
     * Returns the in-app banner title. It differs from getNotificationTitle in that the three goal
     * types share the generic goalTitle, both not-awarded types share goalNotAwardedTitle, and no
     * team, minute or scorer is inserted.
     */
    fun getInAppNotificationTitle(context: Context): String {
        return if (notificationLocalizations.isLocalizationAvailable() && notificationLocalizations.translation.inAppTitle != null) {
            this.translatePattern(notificationLocalizations.translation.inAppTitle!!)
        } else {
            when (this.type) {
                NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH, NOTIFICATION_TYPE_GOAL_NOT_AWARDED -> context.getString(ResourceIds2.goalNotAwardedTitle)
                NOTIFICATION_TYPE_GOAL_BOTH, NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE,
                    NOTIFICATION_TYPE_GOAL_WITH_MINUTE -> context.getString(ResourceIds2.goalTitle)
                NOTIFICATION_TYPE_KICKOFF -> context.getString(ResourceIds2.kickoffTitle)
                NOTIFICATION_TYPE_BREAK -> context.getString(ResourceIds2.breakTitle)
                NOTIFICATION_TYPE_ENDED -> context.getString(ResourceIds2.endedTitle)
                NOTIFICATION_TYPE_CONF_KICKOFF -> context.getString(ResourceIds2.confKickoffTitle)
                NOTIFICATION_TYPE_CONF_BREAK -> context.getString(ResourceIds2.confBreakTitle)
                NOTIFICATION_TYPE_CONF_ENDED -> context.getString(ResourceIds2.confEndedTitle)
                NOTIFICATION_TYPE_SECOND_HALF -> context.getString(ResourceIds2.secondHalfTitle)
                NOTIFICATION_TYPE_CONF_SECOND_HALF -> context.getString(ResourceIds2.confSecondHalfTitle)
                NOTIFICATION_TYPE_EXTRA -> context.getString(ResourceIds2.extraTimeTitle)
                NOTIFICATION_TYPE_PENALTIES -> context.getString(ResourceIds2.penaltiesTitle)
                NOTIFICATION_TYPE_CARD_YELLOW_RED -> context.getString(ResourceIds2.yellowRedCardText).split("\n")[0]
                NOTIFICATION_TYPE_CARD_RED -> context.getString(ResourceIds2.redCardText).split("\n")[0]
                NOTIFICATION_TYPE_LINEUP -> context.getString(ResourceIds2.lineupTitle)
                NOTIFICATION_TYPE_CONF_LINEUP -> context.getString(ResourceIds2.confLineupTitle)
                NOTIFICATION_TYPE_GOAL_NOT_AWARDED_VAR -> context.getString(ResourceIds2.goalNotAwardedVarTitle)
                NOTIFICATION_TYPE_VIDEO_HIGHLIGHTS -> context.getString(ResourceIds2.videoHighlightsTitle)
                NOTIFICATION_TYPE_CONF_VIDEO_HIGHLIGHTS -> context.getString(ResourceIds2.confVideoHighlightsTitle)
                else ->
                    if (this.title.isBlank()) {
                        context.getString(ResourceIds2.defaultNotificationTitle)
                    } else {
                        this.title
                    }
            }
        }
    }

    /**
     * Returns the in-app banner body. Goal types get a scoring-team line, card types get the
     * second line of their resource, the listed non-conference types get an empty string, and all
     * others, including the conference types, fall back to the payload text. A translated in-app
     * body skips the capitalization step below.
     */
    fun getInAppNotificationContent(context: Context): String {
        return if (notificationLocalizations.isLocalizationAvailable() && notificationLocalizations.translation.inAppBody != null) {
            translatePattern(notificationLocalizations.translation.inAppBody!!)
        } else {
            var content = when (this.type) {
                NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH -> context.getString(ResourceIds2.goalNotAwardedText).format(this.scoredBy)
                NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE -> context.getString(ResourceIds2.scoringTeamText).format(this.scoredBy)
                // Unlike formatMinute(), this calls Match.formatMinute directly, so any apostrophe
                // in its result stays inside the parentheses.
                NOTIFICATION_TYPE_GOAL_WITH_MINUTE, NOTIFICATION_TYPE_GOAL_NOT_AWARDED ->
                    context.getString(ResourceIds2.scoringTeamText).format(this.scoredBy) + " (" + Match.formatMinute(
                        this.minute,
                        this.status
                    ) + ")"

                NOTIFICATION_TYPE_CARD_YELLOW_RED -> context.getString(ResourceIds2.yellowRedCardText).split("\n")[1]
                    .format(this.affectedTeam, this.minute)

                NOTIFICATION_TYPE_CARD_RED -> context.getString(ResourceIds2.redCardText).split("\n")[1]
                    .format(this.affectedTeam, this.minute)
                // These types return an empty body, so the banner for them shows only the title.
                NOTIFICATION_TYPE_GOAL_BOTH, NOTIFICATION_TYPE_KICKOFF, NOTIFICATION_TYPE_BREAK,
                    NOTIFICATION_TYPE_ENDED, NOTIFICATION_TYPE_SECOND_HALF, NOTIFICATION_TYPE_EXTRA,
                    NOTIFICATION_TYPE_PENALTIES, NOTIFICATION_TYPE_LINEUP, NOTIFICATION_TYPE_VIDEO_HIGHLIGHTS -> ""
                NOTIFICATION_TYPE_GOAL_NOT_AWARDED_VAR -> context.getString(ResourceIds2.scoringTeamText).format(this.scoredBy)
                else -> this.content
            }
            // Only the first character is changed, and only when it is lowercase. The empty check
            // also guards the content[0] access. Example: "team scored" becomes "Team scored",
            // while "Team" and "" are left unchanged.
            if (content.isNotEmpty() && Character.isLowerCase(content[0])) {
                content = (content[0].titlecase(Locale.getDefault())) + content.substring(1)
            }

            content
        }
    }

    /**
     * Does not check isLocalizationAvailable; it uses the translated image URL whenever it is not
     * null or blank, and the payload imageUrl otherwise.
     */
    fun getLocalizedImageUrl(): String {
        val imageUrl = notificationLocalizations.translation.imageUrl
        return if (imageUrl.isNullOrBlank()) this.imageUrl else imageUrl
    }

    /**
     * Checks three sources in order: the translated in-app URL, then imageUrlInApp, then imageUrl.
     * Example: with no translation and a blank imageUrlInApp, it returns imageUrl.
     */
    fun getLocalizedImageUrlInApp(): String {
        return when {
            !notificationLocalizations.translation.inAppImageUrl.isNullOrBlank() -> notificationLocalizations.translation.inAppImageUrl!!
            this.imageUrlInApp.isBlank() -> {
                this.imageUrl
            }

            else -> this.imageUrlInApp
        }
    }

    // Removes every "%@" placeholder together with the rest of its word (up to and including the next space).
    private fun translatePattern(translation: String): String {
        var currentTranslation = translation
        // Each pass removes at least the two characters of "%@", so the loop always ends. Example:
        // in "Goal %@team by X", "%@" starts at index 5 and the next space is at 11, so removing
        // 5..11 leaves "Goal by X".
        while (currentTranslation.contains("%@")) {
            val contentStartIndex = currentTranslation.indexOf("%@")
            // When no space follows, the range runs to the last character. Example: "Score %@"
            // loses indices 6..7, and trim then removes the space left at the end, giving "Score".
            val contentEndIndex = currentTranslation.indexOf(' ', startIndex = contentStartIndex)
                .let { if (it == -1) currentTranslation.lastIndex else it }
            currentTranslation = currentTranslation.removeRange(contentStartIndex..contentEndIndex)
        }
        return currentTranslation.trim()
    }

    /**
     * Returns Match.formatMinute's result with every apostrophe removed; the push goal title for
     * type 10 uses it.
     */
    fun formatMinute(): String {
        return Match.formatMinute(this.minute, this.status).replace("'", "")
    }

    /**
     * Only the three goal-scored types count. Not-awarded goals (7, 11) and the VAR type (26)
     * return false.
     */
    fun isGoal(): Boolean {
        return when (this.type) {
            NOTIFICATION_TYPE_GOAL_BOTH, NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE, NOTIFICATION_TYPE_GOAL_WITH_MINUTE -> true
            else -> false
        }
    }

    /**
     * True only for the six conference types; the conference versions of goal and card types do
     * not exist among the codes.
     */
    fun isConfNotification(): Boolean {
        return when (this.type) {
            NOTIFICATION_TYPE_CONF_KICKOFF, NOTIFICATION_TYPE_CONF_BREAK, NOTIFICATION_TYPE_CONF_ENDED,
                NOTIFICATION_TYPE_CONF_SECOND_HALF, NOTIFICATION_TYPE_CONF_LINEUP,
                NOTIFICATION_TYPE_CONF_VIDEO_HIGHLIGHTS -> true
            else -> false
        }
    }

    /**
     * Any type other than 1 counts, including unknown codes and the fallback 0.
     */
    fun isMatchEvent(): Boolean {
        return this.type != NOTIFICATION_TYPE_DEFAULT
    }

    /**
     * True for every match type without the conference prefix. Type 1, the conference types and
     * unknown codes return false.
     */
    fun showMatchViewForInAppNotifications(): Boolean {
        return when (this.type) {
            NOTIFICATION_TYPE_GOAL_NOT_AWARDED_BOTH, NOTIFICATION_TYPE_GOAL_BOTH,
                NOTIFICATION_TYPE_GOAL_WITHOUT_MINUTE, NOTIFICATION_TYPE_GOAL_WITH_MINUTE,
                NOTIFICATION_TYPE_GOAL_NOT_AWARDED, NOTIFICATION_TYPE_KICKOFF, NOTIFICATION_TYPE_BREAK,
                NOTIFICATION_TYPE_ENDED, NOTIFICATION_TYPE_SECOND_HALF, NOTIFICATION_TYPE_EXTRA,
                NOTIFICATION_TYPE_PENALTIES, NOTIFICATION_TYPE_CARD_YELLOW_RED, NOTIFICATION_TYPE_CARD_RED,
                NOTIFICATION_TYPE_LINEUP, NOTIFICATION_TYPE_GOAL_NOT_AWARDED_VAR,
                NOTIFICATION_TYPE_VIDEO_HIGHLIGHTS -> true
            else -> false
        }
    }

    /**
     * Uses the translated home team name when localization is available and that name is not null;
     * otherwise it uses the payload name, which may be empty.
     */
    fun getHomeTeamName(): String {
        return if (notificationLocalizations.isLocalizationAvailable() && notificationLocalizations.translation.homeTeam != null) {
            notificationLocalizations.translation.homeTeam!!
        } else {
            this.homeTeam
        }
    }

    /**
     * Same fallback as getHomeTeamName, applied to the away team.
     */
    fun getAwayTeamName(): String {
        return if (notificationLocalizations.isLocalizationAvailable() && notificationLocalizations.translation.awayTeam != null) {
            notificationLocalizations.translation.awayTeam!!
        } else {
            this.awayTeam
        }
    }
}
