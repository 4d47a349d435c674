/*
 * Turns a push payload's string map into typed fields, each parsed once at construction with a
 * default when its key is absent, and derives the texts to show for the message. The numeric type
 * drives both classification and text choice. Each display method first asks the Localizations
 * built from the "locs" entry for a translated string and strips its "%@" placeholders. Only when
 * no translation exists, or that field is null, does it fall back to string resources chosen by
 * type. A numeric key holding non-numeric text makes construction throw NumberFormatException.
 */
package app.push

import android.content.Context
import com.belderex.core.R
import com.belderex.core.models.Match
import java.util.Locale

/**
 * showScorer comes from the caller, not the payload, and gates the scorer-name variants of the
 * type 9 and 10 titles.
 */
class PushMessage(
    data: Map<String, String>,
    private val showScorer: Boolean
) {
    private val rawData = data
    /**
     * An absent type becomes 0, which falls into every else branch below, so such a message shows
     * its own title and text.
     */
    val type: Int = data["type"]?.toInt() ?: 0
    /**
     * Types 8, 9 and 10, which also share type 8's in-app title in getInAppTitle2.
     */
    val isScoreNotification: Boolean
        get() {
            return when (type) {
                8 -> true
                9 -> true
                10 -> true
                else -> false
            }
        }
    val isNotCategoryOne: Boolean
        get() = type != 1
    /**
     * Sixteen types, listed out of numeric order; 15, 16, 17, 19, 25 and 28 are absent here and
     * make up isMatchEventType instead.
     */
    val isListedType: Boolean
        get() {
            return when (type) {
                7 -> true
                8 -> true
                9 -> true
                10 -> true
                11 -> true
                12 -> true
                13 -> true
                14 -> true
                18 -> true
                24 -> true
                26 -> true
                27 -> true
                20 -> true
                21 -> true
                22 -> true
                23 -> true
                else -> false
            }
        }

    val pushId: Int = data["push_id"]?.toInt() ?: 0
    private val title: String = data["title"] ?: ""
    val title2: String
        get() = title
    val text: String = data["text"] ?: ""
    /**
     * -1 marks an absent id here and in the other id fields, while scores and the minute default
     * to 0.
     */
    val competitionId: Int = data["competition_id"]?.toInt() ?: -1
    val competition: String = data["competition"] ?: ""
    /**
     * String.toBoolean is true only for "true" in any letter case; any other value, such as "1",
     * gives false.
     */
    private val showTable: Boolean = data["show_table"]?.toBoolean() ?: false
    val isShowTable: Boolean
        get() = showTable
    private val showScorers: Boolean = data["show_scorers"]?.toBoolean() ?: false
    val matchId: Long = data["match_id"]?.toLong() ?: -1
    /**
     * Ticker flags are read only when the device language is German; on any other language they
     * are false whatever the payload says.
     */
    private val hasTicker: Boolean = if (Locale.getDefault().language == Locale.GERMAN.language) data["has_ticker"]?.toBoolean() ?: false else false
    val isHasTicker: Boolean
        get() = hasTicker
    private val hasLineup: Boolean = data["has_lineup"]?.toBoolean() ?: false
    val isHasLineup: Boolean
        get() = hasLineup
    private val hasTable: Boolean = data["has_table"]?.toBoolean() ?: false
    val isHasTable: Boolean
        get() = hasTable
    private val hasStats: Boolean = data["has_stats"]?.toBoolean() ?: false
    val isHasStats: Boolean
        get() = hasStats
    private val showTicker: Boolean = if (Locale.getDefault().language == Locale.GERMAN.language) data["show_ticker"]?.toBoolean() ?: false else false
    val isShowTicker: Boolean
        get() = showTicker
    private val showLineup: Boolean = data["show_lineup"]?.toBoolean() ?: false
    val isShowLineup: Boolean
        get() = showLineup
    private val showStats: Boolean = data["show_stats"]?.toBoolean() ?: false
    val isShowStats: Boolean
        get() = showStats
    val team1Name: String = data["name_team1"] ?: ""
    val team2Name: String = data["name_team2"] ?: ""
    val team1Score: Int = data["score_team1"]?.toInt() ?: 0
    val team2Score: Int = data["score_team2"]?.toInt() ?: 0
    val team1Id: Int = data["id_team1"]?.toInt() ?: -1
    val team2Id: Int = data["id_team2"]?.toInt() ?: -1
    private val scoringTeam: String = data["scoring_team"] ?: ""
    val status: Int = data["status"]?.toInt() ?: -1
    val periodTime: Long = data["period_time"]?.toLong() ?: 0
    val news: Int = data["news"]?.toInt() ?: -1
    val newsId: Int = data["news_id"]?.toInt() ?: -1
    private val detailsType: Int = data["details_type"]?.toInt() ?: -1
    val isMatchEventType: Boolean
        get() {
            return when (type) {
                15 -> true
                16 -> true
                17 -> true
                19 -> true
                25 -> true
                28 -> true
                else -> false
            }
        }
    val url: String = data["url"] ?: ""
    val urlAdFree: String = data["url_ad_free"] ?: ""
    val newsProviderName: String = data["news_provider_name"] ?: "unknown"
    private val newsProviderId: Int = data["news_provider_id"]?.toInt() ?: -1
    val newsProviderColor: String = data["news_provider_color"] ?: ""
    val imageUrl: String = data["image_url"] ?: ""
    private val videoId: Int = data["video_id"]?.toInt() ?: -1
    /**
     * Defaults to 0.5 when the payload omits it; toFloat throws on non-numeric text like the other
     * parses.
     */
    val focusPointX: Float = data["focus_point_x"]?.toFloat() ?: 0.5f
    val focusPointY: Float = data["focus_point_y"]?.toFloat() ?: 0.5f
    private val scorerName: String = data["scorer_name"] ?: ""
    private val update: Boolean = data["is_update"]?.toBoolean() ?: false
    val isUpdate: Boolean
        get() = update
    val matchEventId: Int = data["match_event_id"]?.toInt() ?: -1
    val promote: String = data["promote"] ?: ""
    val settingsCountry: Int = data["settings_country"]?.toInt() ?: -1
    private val actionShare: Boolean = data["action_share"]?.toBoolean() ?: false
    private val affectedTeam: String = data["affected_team"] ?: ""
    val minute: Int = data["minute"]?.toInt() ?: 0
    val deepLink: String = data["deep_link"] ?: ""
    val groupNumber: Int = data["group_number"]?.toInt() ?: -1
    val roundNumber: Int = data["round_number"]?.toInt() ?: -1
    /**
     * With no "locs" key, the empty string yields a Localizations with no entries, so every
     * display method uses the resource fallback.
     */
    val localization: Localizations = Localizations(data["locs"] ?: "")
    /**
     * Apostrophes are stripped from Match.formatMinute's result; getInAppBody2 instead appends the
     * unstripped form for types 10 and 11.
     */
    val formattedMinute: String
        get() = Match.formatMinute(minute, status).replace("'", "")

    companion object

    // Removes every "%@" placeholder together with the rest of its word.
    private fun replacePlaceholders(str: String): String {
        // Each pass removes everything from "%@" through the next space inclusive, or to the end
        // when no space follows. So "Goal %@team now" becomes "Goal now", and "Goal for %@"
        // becomes "Goal for" after trim. Every pass removes at least the two marker characters, so
        // the loop ends.
        var temp = str
        while (temp.contains("%@")) {
            val start =temp.indexOf("%@")
            var end = temp.indexOf(' ', start)
            if (end == -1) {
                end = temp.lastIndex
            }
            temp = temp.replaceRange(start..end, "")
        }
        return temp.trim()
    }

    /**
     * A translated title is used only when non-null. Otherwise the type picks a resource, and
     * types without a case show the payload title or, when that is blank, the app name.
     */
    fun getDisplayTitle(context: Context): String {
        if (localization.hasTranslations()) {
            val translatedTitle = localization.getTranslation().title
            if (translatedTitle != null) {
                return replacePlaceholders(translatedTitle)
            }
        }

        return when (type) {
            7 -> context.getString(R.string.push_type_7)
            8 -> context.getString(R.string.push_type_8)
            9 -> {
                // The scorer variant needs both a non-blank scorer name in the payload and the
                // constructor's showScorer flag.
                if (scorerName.isNotBlank() && showScorer) {
                    String.format(context.getString(R.string.push_type_9_scorer), scoringTeam, scorerName)
                } else {
                    context.getString(R.string.push_type_9, scoringTeam)
                }
            }
            10 -> {
                if (scorerName.isNotBlank() && showScorer) {
                    String.format(context.getString(R.string.push_type_10_scorer), scoringTeam, formattedMinute, scorerName)
                } else {
                    String.format(context.getString(R.string.push_type_10), scoringTeam, formattedMinute)
                }
            }
            11 -> context.getString(R.string.push_type_11, scoringTeam)
            12 -> context.getString(R.string.push_type_12)
            13 -> context.getString(R.string.push_type_13)
            14 -> context.getString(R.string.push_type_14)
            15 -> context.getString(R.string.push_type_15)
            16 -> context.getString(R.string.push_type_16)
            17 -> context.getString(R.string.push_type_17)
            18 -> context.getString(R.string.push_type_18)
            19 -> context.getString(R.string.push_type_19)
            20 -> context.getString(R.string.push_type_20)
            21 -> context.getString(R.string.push_type_21)
            // Types 22 and 23 store title and body in one resource separated by a newline; the
            // title takes the first line and getDisplayBody formats the second.
            22 -> context.getString(R.string.push_type_22).split("\n")[0]
            23 -> context.getString(R.string.push_type_23).split("\n")[0]
            24 -> context.getString(R.string.push_type_24)
            25 -> context.getString(R.string.push_type_25)
            26 -> context.getString(R.string.push_type_26)
            27 -> context.getString(R.string.push_type_27)
            28 -> context.getString(R.string.push_type_28)
            else -> title.ifBlank { context.getString(R.string.app_name) }
        }
    }

    /**
     * Only types 22 and 23 build a body from resources; every other type returns the payload text,
     * which is empty when absent.
     */
    fun getDisplayBody(context: Context): String {
        if (localization.hasTranslations()) {
            val translatedBody = localization.getTranslation().body
            if (translatedBody != null) {
                return replacePlaceholders(translatedBody)
            }
        }

        return when (type) {
            22 -> {
                val list = context.getString(R.string.push_type_22).split("\n")
                // The resource must hold at least two lines, since index 1 is read; that second
                // line is a format taking the affected team and the minute as an Int.
                String.format(list[1], affectedTeam, minute)
            }
            23 -> {
                val list = context.getString(R.string.push_type_23).split("\n")
                String.format(list[1], affectedTeam, minute)
            }
            else -> text
        }
    }

    /**
     * Mirrors getDisplayTitle but without scorer or minute details: types 9 and 10 reuse type 8's
     * string and type 11 reuses type 7's.
     */
    fun getInAppTitle2(context: Context): String {
        if (localization.hasTranslations()) {
            val translatedInAppTitle = localization.getTranslation().inAppTitle
            if (translatedInAppTitle != null) {
                return replacePlaceholders(translatedInAppTitle)
            }
        }

        return when (type) {
            7 -> context.getString(R.string.push_type_7)
            8 -> context.getString(R.string.push_type_8)
            9 -> context.getString(R.string.push_type_8)
            10 -> context.getString(R.string.push_type_8)
            11 -> context.getString(R.string.push_type_7)
            12 -> context.getString(R.string.push_type_12)
            13 -> context.getString(R.string.push_type_13)
            14 -> context.getString(R.string.push_type_14)
            15 -> context.getString(R.string.push_type_15)
            16 -> context.getString(R.string.push_type_16)
            17 -> context.getString(R.string.push_type_17)
            18 -> context.getString(R.string.push_type_18)
            19 -> context.getString(R.string.push_type_19)
            20 -> context.getString(R.string.push_type_20)
            21 -> context.getString(R.string.push_type_21)
            22 -> context.getString(R.string.push_type_22).split("\n")[0]
            23 -> context.getString(R.string.push_type_23).split("\n")[0]
            24 -> context.getString(R.string.push_type_24)
            25 -> context.getString(R.string.push_type_25)
            26 -> context.getString(R.string.push_type_26)
            27 -> context.getString(R.string.push_type_27)
            28 -> context.getString(R.string.push_type_28)
            else -> title.ifBlank { context.getString(R.string.app_name) }
        }
    }

    /**
     * The trailing replaceFirstChar applies only to the resource path, since the translated branch
     * returns early. It upper-cases a leading lower-case letter with the default locale, so "for
     * Team" becomes "For Team", and leaves empty strings empty.
     */
    fun getInAppBody2(context: Context): String {
        if (localization.hasTranslations()) {
            val translatedInAppBody = localization.getTranslation().inAppBody
            if (translatedInAppBody != null) {
                return replacePlaceholders(translatedInAppBody)
            }
        }

        // Types with no case here, including the match-event types 15, 16, 17, 19, 25 and 28,
        // return the payload text; the listed empty results give those types no in-app body.
        return when (type) {
            // Type 7 uses the type 11 template here, with the scoring team as its argument.
            7 -> String.format(context.getString(R.string.push_type_11), scoringTeam)
            8 -> ""
            9 -> String.format(context.getString(R.string.notification_for_template), scoringTeam)
            // Type 10 and 11 bodies add the minute in parentheses after the team text.
            10 -> String.format(context.getString(R.string.notification_for_template), scoringTeam) + " (" + Match.formatMinute(minute, status) + ")"
            11 -> String.format(context.getString(R.string.notification_for_template), scoringTeam) + " (" + Match.formatMinute(minute, status) + ")"
            12 -> ""
            13 -> ""
            14 -> ""
            18 -> ""
            20 -> ""
            21 -> ""
            22 -> {
                val list = context.getString(R.string.push_type_22).split("\n")
                String.format(list[1], affectedTeam, minute)
            }
            23 -> {
                val list = context.getString(R.string.push_type_23).split("\n")
                String.format(list[1], affectedTeam, minute)
            }
            24 -> ""
            26 -> String.format(context.getString(R.string.notification_for_template), scoringTeam)
            27 -> ""
            else -> text
        }.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }
}
