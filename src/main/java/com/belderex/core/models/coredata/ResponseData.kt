/*
 * Holds one decoded JSON item whose contents vary with its type string, for use with the Gson
 * library whose SerializedName annotation it imports. One class covers many payload shapes, such
 * as match data, tables, news, ads and ticker entries. Gson fills only the fields whose keys
 * appear in the JSON, and every other field stays null. Callers have to check the type string or
 * test fields for null to know which shape arrived.
 */
package com.belderex.core.models.coredata

import com.belderex.core.models.Info
import com.belderex.core.models.LegendDetail
import com.belderex.core.models.LineUps
import com.belderex.core.models.LiveWidget
import com.belderex.core.models.Match
import com.belderex.core.models.MatchDetail
import com.belderex.core.models.MatchInfoObject
import com.belderex.core.models.MatchSchedule
import com.belderex.core.models.MatchStats
import com.belderex.core.models.Odds
import com.belderex.core.models.PunishmentDetail
import com.belderex.core.models.Scorer
import com.belderex.core.models.Substitutions
import com.belderex.core.models.TableTeam
import com.belderex.core.models.TodayCompetition
import com.belderex.core.models.TodayCompetitionV2
import com.belderex.core.models.CyreZaContentAd
import com.belderex.core.models.news.NewsArticle
import com.belderex.core.models.news.NewsCategory
import com.belderex.core.models.ticker.TickerEntry
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Every field except type is nullable and defaults to null. Because type has no default, the class
 * has no no-arg constructor, so Gson builds it without running Kotlin defaults and leaves absent
 * keys null. Where a JSON key differs from the property name, SerializedName gives the key, for
 * example "time" fills kickOffTime, "substitute" fills substitutions and the hyphenated
 * "match-schedule" fills matchSchedule. The news and video fields both hold a NewsArticle, and
 * match and relatedMatch both hold a Match, each read from its own key. The mrtAd field is kept as
 * a raw JsonObject tree.
 */
data class ResponseData(
    val type: String,
    @SerializedName( "target_view")
    val targetView: String? = null,
    @SerializedName("place_above_carousel")
    val placeAboveCarousel: Boolean? = null,
    @SerializedName("place_below_carousel")
    val placeBelowCarousel: Boolean? = null,
    val match: Match? = null,
    val details: List<MatchDetail>? = null,
    @SerializedName("details_penalties")
    val penalties: List<MatchDetail>? = null,
    @SerializedName("news_v3")
    val news: NewsArticle? = null,
    @SerializedName("odds_e2")
    val odds: Odds? = null,
    val info: Info? = null,
    @SerializedName("match_info")
    val matchInfo: MatchInfoObject? = null,
    val lineup: LineUps? = null,
    @SerializedName( "substitute")
    val substitutions: Substitutions? = null,
    val stats: MatchStats? = null,
    val table: List<TableTeam>? = null,
    val legend: List<LegendDetail>? = null,
    val punishments: List<PunishmentDetail>? = null,
    @SerializedName("time")
    val kickOffTime: Long? = null,
    @SerializedName("round_text")
    val matchRound: String? = null,
    @SerializedName("group_text")
    val groupText: String? = null,
    @SerializedName( "matches")
    val matchList: List<Match>? = null,
    @SerializedName( "kick_off")
    val todayKickOff: Long? = null,
    val scorers: List<Scorer>? = null,
    @SerializedName( "scroll_to")
    val scrollTo: Boolean? = null,
    val competitions: List<TodayCompetition>? = null,
    @SerializedName("competition")
    val competition: TodayCompetitionV2? = null,
    @SerializedName( "ad_content_mrt")
    val mrtAd: JsonObject? = null,
    val ad: AdObject? = null,
    @SerializedName("live_animation")
    val liveWidget: LiveWidget? = null,
    val video: NewsArticle? = null,
    @SerializedName("news_category")
    val newsCategory: NewsCategory? = null,
    @SerializedName("content_ad")
    val cyreZaContentAd: CyreZaContentAd? = null,
    @SerializedName("match-schedule")
    val matchSchedule: List<MatchSchedule>? = null,
    @SerializedName("ticker_entry")
    val tickerEntry: TickerEntry? = null,
    @SerializedName("round_order")
    val roundOrder: Int? = null,
    @SerializedName("group_number")
    val groupNumber: Int? = null,
    @SerializedName("related_match")
    val relatedMatch: Match? = null,
    @SerializedName( "header_type")
    val headerType: String? = null,
)
