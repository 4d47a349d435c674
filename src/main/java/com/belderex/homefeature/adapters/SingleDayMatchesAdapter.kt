/*
 * Builds and shows one day's competition list in a RecyclerView, split into a favorites section
 * and an other-competitions section, each led by a collapsible header. The companion's createList
 * calls arrangeTodayCompetitions to sort response entries into leading plain entries, favorites,
 * others and trailing plain entries. It then wraps the competitions in CompetitionItem rows under
 * HeaderItem rows and hands the plain entries to the base adapter's createList. The adapter keeps
 * expanded flags on the row objects in its inherited items list. A header click sets every row in
 * its section, a row click can realign its section header, and either path may redraw the header
 * after a 250 ms delay.
 */
package com.belderex.homefeature.adapters

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belderex.FlavourConstants
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.CyreZaItemAdapter.RecyclerViewItem
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.view_holders.TodayCompetitionViewHolder
import com.belderex.homefeature.view_holders.TodayHeaderViewHolder
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.TodayOnClickListener
import com.belderex.models.TodayCompetitionV2
import com.belderex.models.coredata.ResponseData
import kotlin.math.max
import kotlin.math.min

/**
 * Rows are held in the inherited items list, and the three listeners are passed into the holders
 * or called from the header click handler.
 */
class SingleDayMatchesAdapter(
    data: List<RecyclerViewItem>,
    val listener: TodayOnClickListener,
    private val matchClickListener: OnMatchClickListener,
    private val singleDayListener: SingleDayListener
) : CyreZaItemAdapter<RecyclerViewItem>() {
    /**
     * Passed to every header and competition bind; assigning it does not redraw existing rows by
     * itself.
     */
    var showLive = false

    init {
        // Replaces anything already in the inherited items list with the given rows.
        items.clear()
        items.addAll(data)
    }

    /**
     * Section header; favorites tells which section it heads and is matched against
     * CompetitionItem.favorites by both click handlers, which also flip headerExpanded in place.
     */
    data class HeaderItem(
        val title: String,
        var headerExpanded: Boolean,
        var favorites: Boolean,
        var isLive: Boolean
    ) : CyreZaItemAdapter.RecyclerViewItem() {
        override val itemViewType: Int get() = HEADER
    }

    /**
     * One competition row; favorites fixes its section, and expanded is mutated in place by both
     * click handlers.
     */
    data class CompetitionItem(
        val competition: TodayCompetitionV2,
        var expanded: Boolean,
        var favorites: Boolean
    ) : CyreZaItemAdapter.RecyclerViewItem() {
        override val itemViewType: Int get() = COMPETITION
    }

    companion object {

        /**
         * View types for the two row kinds handled here; any other type is passed to the base
         * adapter when creating and binding holders.
         */
        const val HEADER = 1001
        const val COMPETITION = 1002

        /**
         * Returns rows as leading plain entries, favorites header and rows, other header and rows,
         * then trailing plain entries. savedStates maps competition id to a stored expanded flag;
         * without one, favorites start expanded and others collapsed. If data has no competition
         * at all, the result is empty and the plain entries are dropped too.
         */
        fun createList(
            data: List<ResponseData>,
            context: Context,
            savedStates: HashMap<Int, Boolean>,
            favoriteCompetitions: List<Int>,
            userCountryCompetitions: List<Int>,
            isLive: Boolean,
            screenName: String
        ): List<RecyclerViewItem> {
            val favoriteRowsData = arrayListOf<CompetitionItem>()
            val nonFavoriteRowsData = arrayListOf<CompetitionItem>()

            // Sort the data first
            val sortedResponse = arrangeTodayCompetitions(data, favoriteCompetitions, userCountryCompetitions)
            // The !! holds because arrangeTodayCompetitions puts only entries with a competition
            // into the favorites and others lists.
            sortedResponse.favorites.map { it.competition!! }.forEach {
                favoriteRowsData.add(CompetitionItem(it, savedStates[it.competitionId] ?: true, true))
            }
            sortedResponse.nonFavorites.map { it.competition!! }.forEach {
                nonFavoriteRowsData.add(CompetitionItem(it, savedStates[it.competitionId] ?: false, false))
            }
            val resultList = arrayListOf<RecyclerViewItem>()
            if (favoriteRowsData.isNotEmpty()) {
                val headerText = context.getString(com.belderex.R.string.day_header_favorites)
                // The favorites header starts expanded when at least one favorite row is expanded,
                // e.g. rows (false, true, false) give true.
                val headerExpanded = favoriteRowsData.find { it.expanded && true } != null
                resultList.add(HeaderItem(headerText, headerExpanded, true, isLive))
                resultList.addAll(favoriteRowsData)
            }
            if (nonFavoriteRowsData.isNotEmpty()) {
                // Without a favorites section this header uses the leagues label, otherwise the
                // other-competitions label.
                val namesResource = if (resultList.isEmpty()) {
                    com.belderex.R.string.bottom_nav_leagues
                } else com.belderex.R.string.day_header_other
                val headerText = context.getString(namesResource)
                // The other header starts expanded only when every row in its section is expanded,
                // e.g. (true, false) gives false.
                val headerExpanded = nonFavoriteRowsData.find { !it.expanded } == null
                val headerItem = HeaderItem(headerText, headerExpanded, false, isLive)
                resultList.add(headerItem)
                resultList.addAll(nonFavoriteRowsData)
            }
            if (resultList.isNotEmpty()) {
                val topItems: List<RecyclerViewItem> = CyreZaItemAdapter.createList(
                    sortedResponse.topResponseItems, context, screenName = screenName
                )
                // Leading plain entries go before the first header.
                resultList.addAll(0,topItems)
                val bottomItems: List<RecyclerViewItem> = CyreZaItemAdapter.createList(
                    sortedResponse.bottomResponseItems, context, screenName = screenName
                )
                resultList.addAll(bottomItems)
            }
            return resultList
        }

        /**
         * Splits the data into the entries before the first competition, the favorite competitions,
         * the other competitions and the remaining entries without a competition
         */
        fun arrangeTodayCompetitions(data: List<ResponseData>,
                                     favoriteCompetitions : List<Int>, userCountryCompetitions: List<Int>): SortedTodayCompetitions {
            val myFavoritesCompetition = arrayListOf<ResponseData>()
            val currentListOfCompetition = arrayListOf<ResponseData>()
            val exteriorCompetitions = arrayListOf<ResponseData>()
            val interiorCompetitions = arrayListOf<ResponseData>()
            // First, keep only the entries that have a competition
            val responseData = data.filter { it.competition != null }.toMutableList()
            // Next, sort the competitions
            // First: The favorites
            for (favId in favoriteCompetitions) {
                // Favorites follow the order of favoriteCompetitions. Each listed id takes only
                // the first remaining entry with that id and removes it, so an id listed twice
                // takes a second entry only if data has two with that id.
                responseData.find { it.competition!!.competitionId ==  favId }?.let {
                    myFavoritesCompetition.add(it)
                    responseData.remove(it)
                }
            }
            if ("ec" == "ec") {
                // Group the Cup entries into the favorite with the id built from round & group
                val cupCompetitions = responseData.filter { it.competition!!.competitionId == FlavourConstants.CUP_COMPETITION_ID }
                // Every cup entry left after the favorites pass ends up among the favorites,
                // listed or not, under an id built from its round and group.
                cupCompetitions.forEach { cup ->
                    val cupCompetition = cup.competition!!
                    // Example: round 3, group 2 gives id 3002.
                    val newId = cupCompetition.roundNumber * 1000 + cupCompetition.groupNumber
                    // If a favorite already has that id, such as a listed favorite or an earlier
                    // cup entry of the same round and group, the cup entry is merged into it.
                    val idx = myFavoritesCompetition.indexOfFirst { it.competition!!.competitionId == newId }
                    if (idx != -1) {
                        val fav = myFavoritesCompetition[idx]
                        val cmp = fav.competition!!
                        val newMatches = cmp.matches.plus(cupCompetition.matches)
                        // Merging sums matchCount and liveMatchCount, ORs matchesStarted and
                        // appends the cup's matches after the existing ones; the copy replaces the
                        // same slot, so the favorite keeps its position.
                        myFavoritesCompetition[idx] = fav.copy(competition = cmp.copy(matchCount = cmp.matchCount + cupCompetition.matchCount,
                            liveMatchCount = cmp.liveMatchCount + cupCompetition.liveMatchCount,
                            matchesStarted = cmp.matchesStarted || cupCompetition.matchesStarted,
                            matches = newMatches))
                        responseData.remove(cup)
                    } else {
                        // Otherwise the cup entry becomes a new favorite at the end, with
                        // competitionId replaced by the computed id.
                        myFavoritesCompetition.add(cup.copy(competition = cupCompetition.copy(competitionId = newId)))
                        responseData.remove(cup)
                    }
                }
            }
            // Next, the current country competitions
            for (compId in userCountryCompetitions) {
                // Country competitions come next in the order of userCountryCompetitions, using
                // the same first-match-and-remove rule; unmatched competitions follow in data
                // order.
                responseData.find { it.competition!!.competitionId ==  compId }?.let {
                    currentListOfCompetition.add(it)
                    responseData.remove(it)
                }
            }
            // Lastly, add the remaining
            currentListOfCompetition.addAll(responseData)
            // Index of the first entry with a competition in the unfiltered data, or -1 when there
            // is none, in which case every plain entry counts as trailing.
            val topMatchGroupIndex = data.indexOfFirst { it.competition != null }
            data.forEachIndexed { index, model ->
                if (model.competition == null) {
                    // Plain entries before the first competition are leading and all others are
                    // trailing, including ones between competitions; e.g. [plain, comp, plain,
                    // comp, plain] gives one leading and two trailing.
                    if (index < topMatchGroupIndex) {
                        exteriorCompetitions.add(model)
                    } else {
                        interiorCompetitions.add(model)
                    }
                }
            }

            // The four lists are passed in order: leading plain entries, favorites, other
            // competitions, trailing plain entries.
            return SortedTodayCompetitions(exteriorCompetitions, myFavoritesCompetition, currentListOfCompetition,interiorCompetitions)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            HEADER -> TodayHeaderViewHolder(parent.inflate(R.layout.today_header))
            COMPETITION -> TodayCompetitionViewHolder(parent.inflate(R.layout.today_competition))
            else -> super.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER -> {
                holder as TodayHeaderViewHolder
                val item = items[position] as HeaderItem
                // The click callback flips this header and pushes its new state to every
                // competition row of the same section.
                holder.bind(item.title, item.headerExpanded, showLive) {
                    (items[position] as? HeaderItem)?.let { header ->
                        header.headerExpanded = !header.headerExpanded
                        // Apply the header state to the individual competitions as well
                        var minIndex = Integer.MAX_VALUE
                        var maxIndex = -1
                        var count = 0
                        var trackAll = false
                        // Only rows whose state differs are changed. trackAllCompetitionCollapse
                        // is called once, for the first such row, and toggleCompetitionCollapse
                        // once per changed row with the header's position and collapsed =
                        // !headerExpanded.
                        items.forEachIndexed { index, recyclerViewItem ->
                            if (recyclerViewItem is CompetitionItem && recyclerViewItem.favorites == header.favorites && recyclerViewItem.expanded != header.headerExpanded) {
                                recyclerViewItem.expanded = header.headerExpanded
                                if (!trackAll) {
                                    singleDayListener.trackAllCompetitionCollapse(!header.headerExpanded, recyclerViewItem.favorites)
                                    trackAll = true
                                }
                                singleDayListener.toggleCompetitionCollapse(recyclerViewItem.competition, recyclerViewItem.competition.competitionId,
                                    recyclerViewItem.competition.matchCount, !header.headerExpanded, position, recyclerViewItem.favorites)
                                // The range spans the first to last changed index, e.g. changes at
                                // 3, 5 and 6 notify 4 rows from 3, unchanged row 4 included.
                                minIndex = min(minIndex, index)
                                maxIndex = max(maxIndex, index)
                                count++
                            }
                        }
                        if (count > 0) {
                            // Section rows are added as one block in createList, so the changed
                            // rows lie between minIndex and maxIndex.
                            notifyItemRangeChanged(minIndex, maxIndex - minIndex + 1)
                        }
                        // The header row itself, at the position captured at bind time, is redrawn
                        // 250 ms later on the current thread's looper; myLooper()!! throws if the
                        // thread has none.
                        Handler(Looper.myLooper()!!).postDelayed(
                            {
                                notifyItemChanged(position)
                            },
                            250
                        )
                    }
                }
            }

            COMPETITION -> {
                holder as TodayCompetitionViewHolder
                val matchHeader = items[position] as CompetitionItem
                // The callback gets a competition id, flips the first row with that id and returns
                // its previous expanded state, or null if no row has the id.
                holder.bind(matchHeader.competition, matchHeader.expanded, matchHeader.favorites, showLive, listener, matchClickListener, singleDayListener) { competitionId ->
                    val headerIndex = items.indexOfFirst { it is CompetitionItem && it.competition.competitionId == competitionId }
                    if (headerIndex == -1) {
                        return@bind null
                    }
                    val group = (items[headerIndex] as CompetitionItem)
                    val status = group.expanded
                    group.expanded = !group.expanded
                    var headerPosition  = -1
                    var neededEval = true
                    // headerPosition ends as the last header of the row's section. neededEval
                    // stays true only if every row in that section now has the same state as the
                    // flipped row.
                    items.forEachIndexed { index, recyclerViewItem ->
                        if (recyclerViewItem is HeaderItem && recyclerViewItem.favorites == group.favorites) {
                            headerPosition = index
                        }
                        if (recyclerViewItem is CompetitionItem) {
                            if (recyclerViewItem.favorites == group.favorites && recyclerViewItem.expanded != group.expanded) {
                                neededEval = false
                            }
                        }
                    }
                    // Once the section is uniform, the header takes that state and is redrawn
                    // after 250 ms if it differed. E.g. collapsing the last expanded favorite
                    // collapses the favorites header, while collapsing one of two expanded
                    // favorites leaves it alone.
                    if (neededEval && headerPosition != -1) {
                        (items[headerPosition] as HeaderItem).let { header ->
                            if (header.headerExpanded != group.expanded) {
                                header.headerExpanded = group.expanded
                                Handler(Looper.myLooper()!!).postDelayed({
                                    notifyItemChanged(headerPosition)
                                }, 250)
                            }
                        }
                    }
                    return@bind status
                }
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount() = items.size

    /**
     * Each item reports its own view type, which routes it to one of the branches in
     * onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int = items[position].itemViewType

    override fun areItemsTheSame(
        oldItem: RecyclerViewItem,
        newItem: RecyclerViewItem,
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        return when {
            // A competition row keeps its identity by competition id and a header by its
            // title, so the expanded flags do not affect identity.
            oldItem is CompetitionItem && newItem is CompetitionItem -> {
                oldItem.competition.competitionId == newItem.competition.competitionId
            }

            oldItem is HeaderItem && newItem is HeaderItem -> {
                oldItem.title == newItem.title
            }

            else -> super.areItemsTheSame(oldItem, newItem, oldItemPosition, newItemPosition)
        }
    }

    override fun areContentsTheSame(
        oldItem: RecyclerViewItem,
        newItem: RecyclerViewItem,
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        return when {
            oldItem is CompetitionItem && newItem is CompetitionItem -> {
                // Data class equality compares competition, expanded and favorites, so a changed
                // expanded flag alone makes the row's contents differ; headers fall to the base
                // check.
                oldItem == newItem
            }

            else -> super.areContentsTheSame(oldItem, newItem, oldItemPosition, newItemPosition)
        }
    }
}
