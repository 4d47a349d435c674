/*
 * Builds and shows the rows of a RecyclerView list of match, news, table and ad cards. The
 * companion's createList walks the data entries once and turns them into typed row objects.
 * getItemViewType reads each row's itemViewType, onCreateViewHolder maps that number to a layout
 * and holder, and onBindViewHolder matches the row's class and casts the holder to the one created
 * for it. The two ad caches and the flags showTableNames and expandedTables are adapter state that
 * binds read, so a changed flag shows only once the affected rows are bound again.
 */
package com.belderex.core

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R
import com.belderex.adapters.LegendRowAdapter
import com.belderex.adapters.MatchAdapter
import com.belderex.adapters.PunishmentRowAdapter
import com.belderex.adapters.TableRowAdapter
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.util.CyreZaContentAdCache
import com.belderex.core.util.TodayUtils
import com.belderex.core.util.ui.inflate
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener
import com.belderex.models.Info
import com.belderex.models.LegendDetail
import com.belderex.models.LineUps
import com.belderex.models.Match
import com.belderex.models.MatchDetail
import com.belderex.models.MatchInfoObject
import com.belderex.models.MatchStats
import com.belderex.models.Odds
import com.belderex.models.PunishmentDetail
import com.belderex.models.Scorer
import com.belderex.models.Substitutions
import com.belderex.models.TableTeam
import com.belderex.models.TodayCompetition
import com.belderex.models.CyreZaContentAd
import com.belderex.models.coredata.ResponseData
import com.belderex.models.news.NewsArticle
import com.belderex.view_holders.AdMRTViewHolder
import com.belderex.view_holders.ContentAdViewHolder
import com.belderex.view_holders.EmptyViewHolder
import com.belderex.view_holders.HeaderViewHolder
import com.belderex.view_holders.InfoViewHolder
import com.belderex.view_holders.LegendViewHolder
import com.belderex.view_holders.MatchesCardViewHolder
import com.belderex.view_holders.NativeAdViewHolder
import com.belderex.view_holders.NewsCardViewHolder
import com.belderex.view_holders.OddsViewHolder
import com.belderex.view_holders.PunishmentViewHolder
import com.belderex.view_holders.TableViewHolder
import com.belderex.view_holders.news.AdCache
import com.belderex.view_holders.news.NewsHeaderHolder
import com.belderex.view_holders.news.NewsMoreHolder
import com.belderex.view_holders.news.VideoViewHolder
import com.google.gson.JsonObject

/**
 * The older (RX) version's list adapter: [createList] turns the data API's entries into items, and
 * the adapter builds and binds a view holder for each item type. Subclasses add their own view
 * types and hand every other type on to this class.
 */
open class CyreZaItemAdapter<T : CyreZaItemAdapter.RecyclerViewItem>(
    private val newsClickListener: OnNewsClickListener? = null,
    private val matchClickListener: OnMatchClickListener? = null,
    private var expandedTables: Boolean = false
) : CyreZaSimpleAdapter<T, RecyclerView.ViewHolder>() {

    /** Content ads of this list, kept by their position while the rows are recycled. */
    val adCache = CyreZaContentAdCache(AD_CACHE_SIZE)

    /**
     * Returns the same adCache object that every ContentAdViewHolder is given when it is created,
     * so the base class and the holders share one cache.
     */
    override val cyreZaContentAdCache: CyreZaContentAdCache
        get() = adCache

    /**
     * One cache shared by every NativeAdViewHolder this adapter creates. Each holder is bound with
     * its adapter position, and the cache holds at most AD_CACHE_SIZE entries.
     */
    private val nativeAdCache = AdCache(AD_CACHE_SIZE)

    /** With several tables in one list each table card shows its name. */
    private var showTableNames = false

    /**
     * Only sets the flag and notifies nothing, so rows already on screen keep their old title
     * until they are bound again; set it before the items are shown.
     */
    fun setSetTableNames(hasMultipleTables: Boolean) {
        showTableNames = hasMultipleTables
    }

    /** Shows the tables extended or not: their cards are bound again, each change animated or the list at once. */
    fun setTablesState(expanded: Boolean, animated: Boolean) {
        // An unchanged value returns at once, so no rows are rebound needlessly.
        if (expandedTables == expanded) return
        expandedTables = expanded
        // Animated: only table rows are rebound, e.g. items [Header, Table, Legend, Table] give
        // notifyItemChanged(1) and notifyItemChanged(3). Otherwise every row is rebound with no
        // per-item animation.
        if (animated) items.forEachIndexed { index, item -> if (item is TableItem) notifyItemChanged(index) }
        else notifyDataSetChanged()
    }

    /**
     * The number comes from the row itself; it must be one that onCreateViewHolder knows, or the
     * row gets the empty layout.
     */
    override fun getItemViewType(position: Int): Int = items[position].itemViewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // Three view types share one holder and layout; onBindViewHolder tells them apart by
            // the row's class, not by the view type.
            MATCHES, TODAY, CUP_MATCHES -> MatchesCardViewHolder(parent.inflate(R.layout.matches_row_card))
            HEADER -> HeaderViewHolder(parent.inflate(R.layout.match_kick_off_header))
            INFO -> InfoViewHolder(parent.inflate(R.layout.card_info))
            NEWS -> NewsCardViewHolder(parent.inflate(R.layout.card_news_article))
            VIDEO -> VideoViewHolder(parent.inflate(R.layout.video_card))
            TABLE -> TableViewHolder(parent.inflate(R.layout.table_card))
            LEGEND -> LegendViewHolder(parent.inflate(R.layout.legend_card))
            PUNISHMENT -> PunishmentViewHolder(parent.inflate(R.layout.punishment_card))
            ODDS -> OddsViewHolder(parent.inflate(R.layout.odds_card))
            // Native ad holders get the adapter's nativeAdCache, so an ad loaded for a position
            // survives the holder being recycled.
            AD -> NativeAdViewHolder(parent.inflate(R.layout.native_ad_normal), nativeAdCache)
            MRT_AD -> AdMRTViewHolder(parent.inflate(R.layout.mrt_ad_card))
            // Content ad holders get adCache, the same object the base class reads through
            // cyreZaContentAdCache.
            CONTENT_AD -> ContentAdViewHolder(parent.inflate(R.layout.content_ad_card), adCache)
            NEWS_OVERVIEW_HEADER -> NewsHeaderHolder(parent.inflate(R.layout.news_overview_header))
            NEWS_OVERVIEW_MORE -> NewsMoreHolder(parent.inflate(R.layout.news_overview_more_button))
            // Dividers have nothing to bind: onBindViewHolder has no branch for
            // NewsOverviewDivider, so the layout is shown as inflated.
            NEWS_OVERVIEW_DIVIDER -> EmptyViewHolder(parent.inflate(R.layout.news_overview_divider))
            // Types that only a subclass binds (match details, line-ups, statistics, scorers)
            // get an empty row here.
            else -> EmptyViewHolder(parent.inflate(R.layout.empty_card))
        }

    /**
     * Each branch casts the holder to the class that onCreateViewHolder made for that row's view
     * type, so a row class and its itemViewType must stay paired, or the cast throws. Rows with no
     * branch (EmptyItem, ScorersItem and the match detail rows) are left unbound here. News, video
     * and overview rows bind only when a news listener exists. A TodayItem's status is taken from
     * its first match, or -1 if it has none, and a cup row passes -1 with all its days' matches
     * flattened in order.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        // The `when` runs on the row's class, not on the view type; every list adapter is created
        // anew on each bind.
        when (val item = items[position]) {
            is MatchesItem -> (holder as MatchesCardViewHolder).bindMatches(
                item.round, matchAdapter(item.matches, context, item.competitionId), item.status
            )
            is TodayItem -> (holder as MatchesCardViewHolder).bindMatches(
                item.competition.name,
                matchAdapter(item.competition.matches, context, item.competition.competitionId),
                item.competition.matches.firstOrNull()?.status ?: -1
            )
            is CupMatchesItem -> (holder as MatchesCardViewHolder).bindMatches(
                item.competition.groupTitle,
                matchAdapter(item.matches.flatMap { it.matches }, context, item.competition.competitionId),
                -1
            )
            is HeaderItem -> (holder as HeaderViewHolder).bind(item.title, item.description)
            is InfoItem -> (holder as InfoViewHolder).bind(item.data.text)
            is NewsItem -> newsClickListener?.let { (holder as NewsCardViewHolder).bind(item.data, it) }
            is VideoItem -> newsClickListener?.let { (holder as VideoViewHolder).bind(item.data, it) }
            is TableItem -> (holder as TableViewHolder).bind(
                if (showTableNames) item.name else "",
                TableRowAdapter(item.table, context, expandedTables),
                expandedTables
            )
            is LegendItem -> (holder as LegendViewHolder).bind(LegendRowAdapter(item.legend, context))
            is PunishmentItem -> (holder as PunishmentViewHolder).bind(PunishmentRowAdapter(item.punishments))
            is OddsItem -> (holder as OddsViewHolder).bind(item.odds, false)
            is AdItem -> (holder as NativeAdViewHolder).bind(position)
            is MrtAdItem -> (holder as AdMRTViewHolder).bind()
            is ContentAdItem -> (holder as ContentAdViewHolder).bind(item.ad, item.adIndex, item.competitionId, item.matchId)
            is NewsOverviewHeader -> newsClickListener?.let {
                (holder as NewsHeaderHolder).bind(item.title, item.categoryId, it, position > 0, item.showMoreButton)
            }
            is NewsOverviewMoreButton -> newsClickListener?.let {
                (holder as NewsMoreHolder).bind(item.title, item.categoryId, it)
            }
        }
    }

    /**
     * Falls back to the shared no-op listener, so MatchAdapter always gets a listener even when
     * the adapter was built without one.
     */
    private fun matchAdapter(matches: List<Match>, context: Context, competitionId: Int) =
        MatchAdapter(matches, context, matchClickListener ?: NO_MATCH_CLICK, competitionId)

    /** One row of a list; itemViewType picks the view holder that shows it. */
    abstract class RecyclerViewItem {
        // Must be one of the companion's constants; onCreateViewHolder chooses the holder from it.
        abstract val itemViewType: Int

        /** The name under which analytics reports the row, e.g. a news category's screen name. */
        var analyticsName: String = ""

        /** Starts loading the row's images ahead of showing it; rows without images do nothing. */
        open fun preloadImages(context: Context) {}
    }

    /**
     * Plain class with its own equality: any two empty rows are equal, and the hash is the
     * constant EMPTY, which keeps equals and hashCode consistent.
     */
    class EmptyItem : RecyclerViewItem() {
        override val itemViewType: Int get() = EMPTY
        override fun equals(other: Any?) = other is EmptyItem
        override fun hashCode() = EMPTY
    }

    /**
     * As with every data class row here, equals and hashCode cover only the constructor values;
     * analyticsName, a body property of the base class, takes no part in them.
     */
    data class MatchesItem(val matches: List<Match>, val round: String, val status: Int, val competitionId: Int) :
        RecyclerViewItem() {
        override val itemViewType: Int get() = MATCHES
    }

    /**
     * scrollTo is copied from the entry (false when absent) and is not read when the row is bound
     * here.
     */
    data class TodayItem(val competition: TodayCompetition, val scrollTo: Boolean) : RecyclerViewItem() {
        override val itemViewType: Int get() = TODAY
    }

    /**
     * matches holds one CupMatches per kick-off day, in the order createList first met each day.
     */
    data class CupMatchesItem(val competition: TodayCompetition, val matches: List<CupMatches>, val scrollTo: Boolean) :
        RecyclerViewItem() {
        override val itemViewType: Int get() = CUP_MATCHES

        /** The matches of one kick-off day. */
        data class CupMatches(val kickOffTime: Long, val matches: List<Match>)
    }

    /**
     * createList passes only the day text, so description stays empty; its de-duplication compares
     * titles, not whole rows.
     */
    data class HeaderItem(val title: String, val description: String = "") : RecyclerViewItem() {
        override val itemViewType: Int get() = HEADER
    }

    data class InfoItem(val data: Info) : RecyclerViewItem() {
        override val itemViewType: Int get() = INFO
    }

    data class NewsItem(val data: NewsArticle) : RecyclerViewItem() {
        override val itemViewType: Int get() = NEWS
    }

    data class VideoItem(val data: NewsArticle) : RecyclerViewItem() {
        override val itemViewType: Int get() = VIDEO
    }

    /**
     * showMoreButton is true only when the category produced more than one news row. The bind also
     * passes whether the header sits below the first position.
     */
    data class NewsOverviewHeader(val title: String, val shortTitle: String, val categoryId: Int, val showMoreButton: Boolean) :
        RecyclerViewItem() {
        override val itemViewType: Int get() = NEWS_OVERVIEW_HEADER
    }

    data class NewsOverviewMoreButton(val title: String, val categoryId: Int) : RecyclerViewItem() {
        override val itemViewType: Int get() = NEWS_OVERVIEW_MORE
    }

    /**
     * Carries the category id, so dividers of different categories are not equal.
     */
    data class NewsOverviewDivider(val categoryId: Int) : RecyclerViewItem() {
        override val itemViewType: Int get() = NEWS_OVERVIEW_DIVIDER
    }

    /**
     * name is the entry's matchRound, or empty; the card shows it only while showTableNames is
     * set.
     */
    data class TableItem(val table: List<TableTeam>, val name: String) : RecyclerViewItem() {
        override val itemViewType: Int get() = TABLE
    }

    data class LegendItem(val legend: List<LegendDetail>) : RecyclerViewItem() {
        override val itemViewType: Int get() = LEGEND
    }

    data class PunishmentItem(val punishments: List<PunishmentDetail>) : RecyclerViewItem() {
        override val itemViewType: Int get() = PUNISHMENT
    }

    data class ScorersItem(val scorersData: List<Scorer>) : RecyclerViewItem() {
        override val itemViewType: Int get() = SCORERS
    }

    data class OddsItem(val odds: Odds) : RecyclerViewItem() {
        override val itemViewType: Int get() = ODDS
    }

    /**
     * Not a data class and has no equals of its own, so each AdItem equals only itself.
     */
    class AdItem : RecyclerViewItem() {
        override val itemViewType: Int get() = AD
    }

    /**
     * The JsonObject is kept on the row, but the holder's bind takes no arguments.
     */
    data class MrtAdItem(val ad: JsonObject) : RecyclerViewItem() {
        override val itemViewType: Int get() = MRT_AD
    }

    /**
     * adIndex is the entry's index in the data list passed to createList, not the row's position.
     * For example, entries [news, match list, content ad] give adIndex 2, while the row may sit at
     * position 3 after the added day header.
     */
    data class ContentAdItem(val ad: CyreZaContentAd, val adIndex: Int, val competitionId: Int, val matchId: Int) :
        RecyclerViewItem() {
        override val itemViewType: Int get() = CONTENT_AD
    }

    /**
     * The team ids arrive from createList with null already turned into -1.
     */
    data class MatchHighlightsItem(val data: List<MatchDetail>, val homeTeamId: Int, val awayTeamId: Int) :
        RecyclerViewItem() {
        override val itemViewType: Int get() = MATCH_HIGHLIGHTS
    }

    data class MatchInfoItem(val data: MatchInfoObject) : RecyclerViewItem() {
        override val itemViewType: Int get() = MATCH_INFO
    }

    data class LineUpItem(val data: LineUps) : RecyclerViewItem() {
        override val itemViewType: Int get() = LINE_UP
    }

    data class SubstitutionItem(val data: Substitutions) : RecyclerViewItem() {
        override val itemViewType: Int get() = SUBSTITUTION
    }

    data class StatsItem(val data: MatchStats) : RecyclerViewItem() {
        override val itemViewType: Int get() = STATS
    }

    data class OptaWidgetItem(val url: String) : RecyclerViewItem() {
        override val itemViewType: Int get() = OPTA_WIDGET
    }

    /**
     * Each row class returns a distinct one of these values, and onCreateViewHolder switches on
     * them, so a new row type needs a value not used here.
     */
    companion object {
        const val EMPTY = 0
        const val MATCHES = 1
        const val MATCH_HIGHLIGHTS = 2
        const val MATCH_INFO = 3
        const val INFO = 4
        const val NEWS = 5
        const val VIDEO = 6
        const val LINE_UP = 7
        const val SUBSTITUTION = 8
        const val STATS = 9
        const val TABLE = 10
        const val LEGEND = 11
        const val PUNISHMENT = 12
        const val ODDS = 13
        const val AD = 14
        const val SCORERS = 15
        const val MRT_AD = 16
        const val TODAY = 17
        const val CONTENT_AD = 18
        const val OPTA_WIDGET = 22
        const val HEADER = 23
        const val NEWS_OVERVIEW_HEADER = 30
        const val NEWS_OVERVIEW_MORE = 31
        const val NEWS_OVERVIEW_DIVIDER = 32
        const val CUP_MATCHES = 34

        /**
         * Size used for both the content ad cache and the native ad cache.
         */
        private const val AD_CACHE_SIZE = 20

        /**
         * One shared listener that ignores clicks, used for every match adapter built without a
         * listener.
         */
        private val NO_MATCH_CLICK = object : OnMatchClickListener {
            override fun onMatchClicked(match: Match?, competitionId: Int) {}
        }

        /**
         * Turns the data API's entries into list items, in order. An entry meant for another
         * screen (its targetView differs from a given screenName) is left out; newsOnly keeps
         * only the news. Ads, odds and content ads come in only while the ad library shows
         * them.
         */
        fun createList(
            data: List<ResponseData>,
            context: Context,
            homeTeamId: Int? = -1,
            awayTeamId: Int? = -1,
            newsOnly: Boolean = false,
            screenName: String = "",
            competitionId: Int = -1,
            matchId: Int = -1,
            hideRound: Boolean = false,
            categoryName: String = ""
        ): List<RecyclerViewItem> {
            // Rows are appended in entry order; one entry gives zero, one or several rows.
            val items = mutableListOf<RecyclerViewItem>()
            data.forEachIndexed { index, entry ->
                val targetView = entry.targetView
                // An entry is skipped only when it names a target view, a screen name is given,
                // and the two differ. An empty screenName keeps every entry, and so does an entry
                // with no targetView.
                if (targetView != null && screenName.isNotBlank() && targetView != screenName) return@forEachIndexed
                // The `when` below takes only the first matching branch, so an entry carrying both
                // news and a match list becomes a news row only.
                val news = entry.news
                val category = entry.newsCategory
                when {
                    news != null -> items.add(NewsItem(news).apply { analyticsName = categoryName })
                    // In news-only mode every entry that is not news (videos, categories, matches,
                    // ads, and so on) is dropped.
                    newsOnly -> {}
                    entry.video != null -> items.add(VideoItem(entry.video))
                    category != null -> {
                        // Recursion in news-only mode, so a category yields just its news rows,
                        // each tagged with the category's sub-screen name or, failing that, its
                        // name.
                        val categoryItems = createList(
                            category.news.orEmpty(), context, newsOnly = true, screenName = screenName,
                            categoryName = category.subScreenName ?: category.categoryName
                        )
                        // An empty category adds nothing at all: no header, more button or
                        // divider.
                        if (categoryItems.isNotEmpty()) {
                            items.add(
                                NewsOverviewHeader(
                                    category.categoryName, category.shortCategoryName ?: category.categoryName,
                                    category.id, categoryItems.size > 1
                                ).apply { analyticsName = category.subScreenName ?: category.categoryName }
                            )
                            items.addAll(categoryItems)
                            // With 3 articles the category gives a header (showMoreButton true), 3
                            // news rows, a more button and a divider, 6 rows in all. With 1
                            // article it gives a header, the news row and a divider, 3 rows.
                            if (categoryItems.size > 1) items.add(NewsOverviewMoreButton(category.categoryName, category.id))
                            items.add(NewsOverviewDivider(category.id))
                        }
                    }
                    entry.matchList != null -> {
                        val matches = entry.matchList
                        // Kick-off comes from the entry, else from its first match, else 0.
                        val kickOff = entry.kickOffTime ?: matches.firstOrNull()?.kickoff ?: 0L
                        // A day header opens each new kick-off day.
                        val day = TodayUtils.calculateKickOff(kickOff, false, resources = context.resources)
                        // A header is added only when no header with the same day text exists
                        // anywhere in the list so far, so a day that comes back later, even after
                        // other rows, gets no second header.
                        if (items.none { it is HeaderItem && it.title == day }) items.add(HeaderItem(day))
                        items.add(
                            MatchesItem(
                                matches, if (hideRound) "" else entry.matchRound.orEmpty(),
                                matches.firstOrNull()?.status ?: -1, competitionId
                            )
                        )
                    }
                    entry.competitions != null -> entry.competitions.forEach { competition ->
                        // A cup group's matches come grouped by kick-off day.
                        if (competition.groupTitle.isNotBlank()) {
                            // Matches are grouped by whole days of kickoff / DAY_SECONDS; groupBy
                            // keeps the order in which each day first appears. For example,
                            // kickoffs 90000 and 100000 both give 1, one group, while 172800 gives
                            // 2. Each group takes its first match's kickoff as the day's time.
                            val days = competition.matches.groupBy { it.kickoff / DAY_SECONDS }
                                .map { (_, dayMatches) -> CupMatchesItem.CupMatches(dayMatches.first().kickoff, dayMatches) }
                            items.add(CupMatchesItem(competition, days, entry.scrollTo ?: false))
                        } else {
                            items.add(TodayItem(competition, entry.scrollTo ?: false))
                        }
                    }
                    entry.info != null -> items.add(InfoItem(entry.info))
                    // Odds need a non-blank adTag and either ads shown or odds made visible;
                    // otherwise the entry yields no row.
                    entry.odds != null -> if (!entry.odds.adTag.isNullOrBlank()
                        && (AdLibraryService.showAds() || AdLibraryService.oddsVisible)) items.add(OddsItem(entry.odds))
                    // Ad entries, like MRT and content ads below, give rows only while the ad
                    // library shows ads.
                    entry.ad != null -> if (AdLibraryService.showAds()) items.add(AdItem())
                    entry.mrtAd != null -> if (AdLibraryService.showAds()) items.add(MrtAdItem(entry.mrtAd))
                    entry.cyreZaContentAd != null -> if (AdLibraryService.showAds()) {
                        items.add(ContentAdItem(entry.cyreZaContentAd, index, competitionId, matchId))
                    }
                    // The table's name is taken from matchRound, or empty when that is absent.
                    entry.table != null -> items.add(TableItem(entry.table, entry.matchRound.orEmpty()))
                    entry.legend != null -> items.add(LegendItem(entry.legend))
                    entry.punishments != null -> items.add(PunishmentItem(entry.punishments))
                    entry.scorers != null -> items.add(ScorersItem(entry.scorers))
                    // Null team ids are passed on as -1.
                    entry.details != null -> items.add(MatchHighlightsItem(entry.details, homeTeamId ?: -1, awayTeamId ?: -1))
                    entry.matchInfo != null -> items.add(MatchInfoItem(entry.matchInfo))
                    entry.lineup != null -> items.add(LineUpItem(entry.lineup))
                    entry.substitutions != null -> items.add(SubstitutionItem(entry.substitutions))
                    entry.stats != null -> items.add(StatsItem(entry.stats))
                    entry.liveWidget != null -> items.add(OptaWidgetItem(entry.liveWidget.url))
                }
            }
            return items
        }

        /**
         * Seconds in one day (24 × 60 × 60), used to bucket cup kickoffs by day.
         */
        private const val DAY_SECONDS = 86400L
    }
}
