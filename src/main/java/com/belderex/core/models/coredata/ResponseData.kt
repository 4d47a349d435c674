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
import com.google.gson.JsonObject as m_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only `type` must be given when constructing; every other property is nullable and defaults to
 * null, so any of them may be absent and each read needs a null check. Several properties share a
 * type: `match` and `relatedMatch` are both `Match`, `news` and `video` are both `NewsArticle`,
 * `details` and `penalties` are both `List<MatchDetail>`, and `kickOffTime` and `todayKickOff` are
 * both `Long`. A value's type alone does not show which property it belongs in. Being a data
 * class, equality and `copy` cover all of these properties.
 */
data class ResponseData(
    val type: String,
    @c_2( "target_view")
    val targetView: String? = null,
    @c_2("place_above_carousel")
    val placeAboveCarousel: Boolean? = null,
    @c_2("place_below_carousel")
    val placeBelowCarousel: Boolean? = null,
    val match: Match? = null,
    val details: List<MatchDetail>? = null,
    @c_2("details_penalties")
    val penalties: List<MatchDetail>? = null,
    @c_2("news_v3")
    val news: NewsArticle? = null,
    @c_2("odds_e2")
    val odds: Odds? = null,
    val info: Info? = null,
    @c_2("match_info")
    val matchInfo: MatchInfoObject? = null,
    val lineup: LineUps? = null,
    @c_2( "substitute")
    val substitutions: Substitutions? = null,
    val stats: MatchStats? = null,
    val table: List<TableTeam>? = null,
    val legend: List<LegendDetail>? = null,
    val punishments: List<PunishmentDetail>? = null,
    @c_2("time")
    val kickOffTime: Long? = null,
    @c_2("round_text")
    val matchRound: String? = null,
    @c_2("group_text")
    val groupText: String? = null,
    @c_2( "matches")
    val matchList: List<Match>? = null,
    @c_2( "kick_off")
    val todayKickOff: Long? = null,
    val scorers: List<Scorer>? = null,
    @c_2( "scroll_to")
    val scrollTo: Boolean? = null,
    val competitions: List<TodayCompetition>? = null,
    @c_2("competition")
    val competition: TodayCompetitionV2? = null,
    @c_2( "ad_content_mrt")
    val mrtAd: m_2? = null,
    val ad: AdObject? = null,
    @c_2("live_animation")
    val liveWidget: LiveWidget? = null,
    val video: NewsArticle? = null,
    @c_2("news_category")
    val newsCategory: NewsCategory? = null,
    @c_2("content_ad")
    val cyreZaContentAd: CyreZaContentAd? = null,
    @c_2("match-schedule")
    val matchSchedule: List<MatchSchedule>? = null,
    @c_2("ticker_entry")
    val tickerEntry: TickerEntry? = null,
    @c_2("round_order")
    val roundOrder: Int? = null,
    @c_2("group_number")
    val groupNumber: Int? = null,
    @c_2("related_match")
    val relatedMatch: Match? = null,
    @c_2( "header_type")
    val headerType: String? = null,
)
