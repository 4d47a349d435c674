/*
 * Holds one entry of a Gson-parsed feed: a required type string plus many optional payloads, such
 * as a match, odds, lineups, a league table, scorers, news, ads or a match schedule. Every payload
 * field defaults to null, so an entry carries only what its JSON object supplies, and
 * UniversalDataResponse collects these entries in its data list.
 */
package com.belderex.models.coredata

import com.belderex.models.Info
import com.belderex.models.LegendDetail
import com.belderex.models.LineUps
import com.belderex.models.LiveWidget
import com.belderex.models.Match
import com.belderex.models.MatchDetail
import com.belderex.models.MatchInfoObject
import com.belderex.models.MatchSchedule
import com.belderex.models.MatchStats
import com.belderex.models.Odds
import com.belderex.models.PunishmentDetail
import com.belderex.models.Scorer
import com.belderex.models.Substitutions
import com.belderex.models.TableTeam
import com.belderex.models.TodayCompetition
import com.belderex.models.TodayCompetitionV2
import com.belderex.models.CyreZaContentAd
import com.belderex.models.news.NewsArticle
import com.belderex.models.news.NewsCategory
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ResponseData(
    val type: String,
    @SerializedName("target_view")
    val targetView: String? = null,
    @SerializedName("place_above_carousel")
    val placeAboveCarousel: Boolean? = null,
    @SerializedName("place_below_carousel")
    val placeBelowCarousel: Boolean? = null,
    val match: Match? = null,
    val details: List<MatchDetail>? = null,
    @SerializedName("news_v3")
    val news: NewsArticle? = null,
    @SerializedName("odds_e2")
    val odds: Odds? = null,
    val info: Info? = null,
    @SerializedName("match_info")
    val matchInfo: MatchInfoObject? = null,
    val lineup: LineUps? = null,
    @SerializedName("substitute")
    val substitutions: Substitutions? = null,
    val stats: MatchStats? = null,
    val table: List<TableTeam>? = null,
    val legend: List<LegendDetail>? = null,
    val punishments: List<PunishmentDetail>? = null,
    @SerializedName("time")
    val kickOffTime: Long? = null,
    @SerializedName("round_text")
    val matchRound: String? = null,
    @SerializedName("matches")
    val matchList: List<Match>? = null,
    @SerializedName("kick_off")
    val todayKickOff: Long? = null,
    val scorers: List<Scorer>? = null,
    @SerializedName("scroll_to")
    val scrollTo: Boolean? = null,
    val competitions: List<TodayCompetition>? = null,
    @SerializedName("competition")
    val competition: TodayCompetitionV2? = null,
    @SerializedName("ad_content_mrt")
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
    val matchSchedule: List<MatchSchedule>? = null
)
