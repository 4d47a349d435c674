/*
 * Turns the home page models into one flat list of rows and binds each row to its own view holder.
 * The companion's createListFromModel builds the list from HomePageItem models, and the caller
 * loads that list into the adapter. The click lambdas attached during binding then change the item
 * objects in place and request rebinds. The favourites header, the carousel and the today header
 * and competitions share state through those mutable item fields, a saved preference and
 * carouselScroll. carouselScroll is written when the carousel view detaches and read when it is
 * bound again.
 */
package com.belderex.homefeature.adapters

import android.content.Context
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.CyreZaItemAdapter.EmptyItem
import com.belderex.core.CyreZaItemAdapter.NewsItem
import com.belderex.core.CyreZaItemAdapter.NewsOverviewHeader
import com.belderex.core.CyreZaItemAdapter.RecyclerViewItem
import com.belderex.core.util.ui.inflate
import eu.cyreza.cyreza_wm.BuildConfig
import com.belderex.homefeature.HomePageCarousel
import com.belderex.homefeature.HomePageItem
import com.belderex.homefeature.HomePageModular
import com.belderex.homefeature.HomePageToday
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.homefeature.view_holders.TodayCompetitionViewHolder
import com.belderex.homefeature.view_holders.TodayHeaderViewHolder
import com.belderex.listeners.CupMatchesClickListener
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener
import com.belderex.listeners.TodayOnClickListener
import com.belderex.models.CupFinal
import com.belderex.models.TodayCompetitionV2
import com.belderex.models.coredata.Competition
import kotlinx.android.parcel.Parcelize
import java.util.Locale

class HomeAdapter constructor(
    private val navigationListener: HomeItemListener.View,
    val listener: TodayOnClickListener,
    private val matchClickListener: OnMatchClickListener,
    internal val singleDayListener: SingleDayListener,
    private val cupMatchesListener: CupMatchesClickListener,
    newsClickListener: OnNewsClickListener,
    val refresh: () -> Unit
) : CyreZaItemAdapter<RecyclerViewItem>(newsClickListener) {
    /**
     * One pool is shared by the nested lists of every today competition card, so their match rows
     * can be reused from card to card rather than each card inflating its own.
     */
    private val todayCompetitionsPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Horizontal offset of the favourites carousel, saved in onViewDetachedFromWindow and passed
     * back on the next bind so the carousel reopens where it was left.
     */
    var carouselScroll: Int = 0

    /**
     * Identity is decided per pair of like types: competitions by their competition, headers, cup
     * groups and footers by title, news by data id. There is only one carousel row, so two
     * carousels always match. Mixed or other types fall through to the base rule.
     */
    override fun areItemsTheSame(oldItem: RecyclerViewItem, newItem: RecyclerViewItem, oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItem is HomeTodayCompetition && newItem is HomeTodayCompetition) {
            return oldItem.competition == newItem.competition
        } else if (oldItem is HomeCarousel && newItem is HomeCarousel) {
            return true
        } else if (oldItem is HomeHeader && newItem is HomeHeader) {
            return oldItem.title == newItem.title
        } else if (oldItem is HomeCupGroup && newItem is HomeCupGroup) {
            return oldItem.title == newItem.title
        }else if (oldItem is NewsOverviewHeader && newItem is NewsOverviewHeader) {
            return oldItem.title == newItem.title && oldItem.categoryId == newItem.categoryId
        }else if (oldItem is TodayFooter && newItem is TodayFooter) {
            return oldItem.title == newItem.title
        } else if(oldItem is NewsItem && newItem is NewsItem) {
            return  oldItem.data.id == newItem.data.id
        }
        return super.areItemsTheSame(oldItem, newItem, oldItemPosition, newItemPosition)
    }

    /**
     * A carousel is never reported as unchanged, so every diff rebinds it and picks up new
     * favourites and the current mode. Cup groups compare with data-class equality over all four
     * fields.
     */
    override fun areContentsTheSame(oldItem: RecyclerViewItem, newItem: RecyclerViewItem, oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItem is HomeCarousel && newItem is HomeCarousel) {
            return false
        } else if (oldItem is HomeCupGroup && newItem is HomeCupGroup) {
            return oldItem == newItem
        }
        return super.areContentsTheSame(oldItem, newItem, oldItemPosition, newItemPosition)
    }

    /**
     * The animation flag is ignored. The backing list is emptied and no change is notified here.
     */
    override fun clear(animation: Boolean) {
        items.clear()
    }

    /**
     * Each view-type constant from the companion maps to one layout and holder. Any other type,
     * such as news rows, is left to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER -> HomeHeaderViewHolder(parent.inflate(R.layout.home_header))
            FAVORITES_CAROUSEL -> HomeCarouselViewHolder(parent.inflate(R.layout.home_favorites_carousel))
            TODAY_HEADER -> TodayHeaderViewHolder(parent.inflate(R.layout.today_header))
            TODAY_COMPETITION -> TodayCompetitionViewHolder(parent.inflate(R.layout.today_competition))
            TODAY_FOOTER -> HomeTodayFooterViewHolder(parent.inflate(R.layout.home_today_more))
            FAVORITES_EMPTY -> FavoritesEmptyStateViewHolder(parent.inflate(R.layout.favorites_empty))
            HOME_LOADING_SHIMMER -> HomeLoadingShimmerViewHolder(parent.inflate(R.layout.home_shimmer))
            HOME_DATA_ERROR_EMPTY -> HomeDataErrorViewHolder(parent.inflate(R.layout.home_data_empty_state))
            HOME_CUP_GROUP -> HomeCupGroupViewHolder(parent.inflate(R.layout.home_cup_group_card))
            HOME_CUP_FINALS -> HomeCupFinalsViewHolder(parent.inflate(R.layout.home_cup_finals_card))
            else -> super.onCreateViewHolder(parent, viewType)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewType = getItemViewType(position)
        when (viewType) {
            HEADER -> {
                val homeHeader = items[position] as HomeHeader
                val viewHolder = (holder as HomeHeaderViewHolder)
                // The counter lives on the HomeHeader item, so it survives rebinds of that row.
                viewHolder.bind(homeHeader.title) {
                    // every sixth click toggles between carousel and grid, earlier clicks are only counted
                    if (homeHeader.clickCount++ >= 5) {

                        // The carousel is looked up again on each click because its position can
                        // shift between bind time and click time.
                        val carouselIndex = items.indexOfFirst { it is HomeCarousel }

                        if (carouselIndex > -1) {
                            val carousel = items[carouselIndex] as HomeCarousel
                            carousel.isCarousel = !carousel.isCarousel

                            // The new mode is saved so the next createListFromModel starts in the
                            // same mode, unless the country check forces grid there.
                            AppModule.sharedPreferences.preferences.edit {
                                putBoolean("PREFS_KEY_FAVORITES_CAROUSEL", carousel.isCarousel)
                            }

                            notifyItemChanged(carouselIndex)
                        }
                        // The counter is reset even when no carousel row exists, so the next
                        // toggle again needs six clicks.
                        homeHeader.clickCount = 0
                    }
                }
            }
            FAVORITES_CAROUSEL -> {
                val homeCarousel = items[position] as HomeCarousel
                val viewHolder = (holder as HomeCarouselViewHolder)
                viewHolder.bind(
                    homeCarousel.favorites,
                    navigationListener,
                    homeCarousel.isCarousel,
                    carouselScroll
                )
                // Logs the offset handed to the carousel, to pair with the value logged on detach.
                Log.d("HOME_", "onBindViewHolder(): scroll $carouselScroll")
            }
            TODAY_HEADER -> {
                val todayHeader = items[position] as TodayHeader
                val viewHolder = (holder as TodayHeaderViewHolder)
                viewHolder.bind(todayHeader.title, todayHeader.headerExpanded, false) {

                    // The header is found by title, not by the bound position, because the list
                    // may have changed since this row was bound.
                    val todayHeaderIndex = items.indexOfFirst { it is TodayHeader && it.title == todayHeader.title }

                    if (todayHeaderIndex == -1) {
                        //Error don't animate
                        return@bind
                    }
                    val header = items[todayHeaderIndex] as TodayHeader
                    // The header flag is flipped first, and every competition below is then
                    // brought into line with it.
                    header.headerExpanded = !header.headerExpanded

                    // The collapse-all event is sent at most once per click, and only if at least
                    // one competition actually changes state. Clicking when all already match
                    // sends nothing.
                    var eventTracked = false
                    items.forEachIndexed { index, item ->
                        if(item is HomeTodayCompetition) {
                            if(item.expanded != header.headerExpanded) {
                                item.expanded = header.headerExpanded
                                if(!eventTracked) {
                                    singleDayListener.trackAllCompetitionCollapse(!header.headerExpanded, true)
                                    eventTracked = true
                                }
                                // Each competition whose state changed is reported one by one. The
                                // header's bound position is passed, not the competition's own
                                // index.
                                singleDayListener.toggleCompetitionCollapse(
                                    item.competition,
                                    item.competition.competitionId,
                                    item.competition.matchCount,
                                    !header.headerExpanded,
                                    position,
                                    true
                                )
                            }
                        }
                    }

                    // The header rebind is delayed by 250 ms, so its arrow redraws after the click
                    // has been handled rather than in the same frame.
                    Handler().postDelayed({ notifyItemChanged(todayHeaderIndex) }, 250L)
                }
            }
            TODAY_COMPETITION -> {
                val homeTodayCompetition = items[position] as HomeTodayCompetition
                val viewHolder = (holder as TodayCompetitionViewHolder)
                // The shared pool must be set before bind fills the nested list.
                viewHolder.recyclerView.setRecycledViewPool(todayCompetitionsPool)
                viewHolder.bind(
                    homeTodayCompetition.competition,
                    homeTodayCompetition.expanded,
                    homeTodayCompetition.isFavorite,
                    false,
                    listener,
                    matchClickListener,
                    singleDayListener,
                    cupMatchesListener
                ) { competitionId ->

                    val todayCompetitionIndex = items.indexOfFirst {
                        it is HomeTodayCompetition && it.competition.competitionId == competitionId
                    }

                    var wasExpanded: Boolean? = null

                    if (todayCompetitionIndex != -1) {
                        val todayCompetition = items[todayCompetitionIndex] as HomeTodayCompetition
                        wasExpanded = todayCompetition.expanded
                        todayCompetition.expanded = !todayCompetition.expanded

                        // The scan keeps the index of the last TodayHeader seen. It also checks
                        // whether every competition now has the same state as the one just
                        // toggled.
                        var todayHeaderIndex = -1
                        var areAllCollapsed = true
                        items.forEachIndexed { index, item ->
                            if (item is TodayHeader) {
                                todayHeaderIndex = index
                            }

                            if(item is HomeTodayCompetition) {
                                if(item.expanded != todayCompetition.expanded) {
                                    areAllCollapsed = false
                                }
                            }

                        }

                        // Despite its name, this flag means all competitions agree, not only that
                        // all are collapsed. For example, with three expanded cards and an
                        // expanded header, collapsing one leaves a mismatch and the header stays
                        // as it is. Collapsing the third one makes all three false, so the header
                        // turns collapsed too.
                        if(areAllCollapsed) {
                            if (todayHeaderIndex != -1) {

                                val header = items[todayHeaderIndex] as TodayHeader
                                if (header.headerExpanded != todayCompetition.expanded) {
                                    header.headerExpanded = todayCompetition.expanded
                                    // Same 250 ms delay as the header click, and the header is
                                    // only rebound when its flag really changed.
                                    Handler().postDelayed(
                                        { notifyItemChanged(todayHeaderIndex) },
                                        250L
                                    )
                                }
                            }
                        }

                    }

                    wasExpanded
                }
            }
            TODAY_FOOTER -> {
                val todayFooter = items[position] as TodayFooter
                val viewHolder = (holder as HomeTodayFooterViewHolder)
                viewHolder.bind(todayFooter.title) {
                    // The footer carries the day it was built for, so the more button opens that
                    // day's full list.
                    navigationListener.onTodayMoreButtonClicked(todayFooter.day)
                }
            }
            FAVORITES_EMPTY -> {
                val viewHolder = (holder as FavoritesEmptyStateViewHolder)
                // The whole empty-state card is clickable and hands off to the navigation
                // listener.
                holder.itemView.setOnClickListener {
                    navigationListener.onHomeEmptyClicked()
                }
            }
            HOME_LOADING_SHIMMER -> {
                val viewHolder = (holder as HomeLoadingShimmerViewHolder)
                viewHolder.bind()
            }
            HOME_DATA_ERROR_EMPTY -> {
                val viewHolder = (holder as HomeDataErrorViewHolder)
                // Retry on the error card reruns the caller-supplied refresh lambda.
                viewHolder.bind() {
                    refresh()
                }
            }
            HOME_CUP_GROUP -> {
                val homeCupGroup = items[position] as HomeCupGroup
                val viewHolder = (holder as HomeCupGroupViewHolder)
                // The group index passed here counts only group cards within one schedule. It is
                // set in createListFromModel.
                viewHolder.bind(
                    homeCupGroup.groupNumber,
                    homeCupGroup.title,
                    homeCupGroup.teamIds,
                    homeCupGroup.index,
                    cupMatchesListener
                )
            }
            HOME_CUP_FINALS -> {
                val homeCupFinals = items[position] as HomeCupFinals
                val viewHolder = (holder as HomeCupFinalsViewHolder)
                viewHolder.bind(
                    homeCupFinals.title,
                    homeCupFinals.cupFinals,
                    cupMatchesListener
                )
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The carousel's horizontal offset is captured as it leaves the window. Its later bind,
     * including after the always-different content diff, then restores it.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

        if (holder is HomeCarouselViewHolder) {
            carouselScroll = holder.recyclerView.computeHorizontalScrollOffset()
            Log.d("HOME_", "onViewDetachedFromWindow(): scroll $carouselScroll")
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Stable ids come from hashCode. TodayHeader and HomeTodayCompetition override it so their
     * mutable expand flags do not change the id.
     */
    override fun getItemId(position: Int) = items[position].hashCode().toLong()

    /**
     * The click counter is a constructor property, so it is part of this data class's equality and
     * hash.
     */
    @Parcelize
    private data class HomeHeader(val title: String, var clickCount: Int = 0) : RecyclerViewItem(),
        Parcelable {
        override val itemViewType: Int get() = HEADER
    }

    /**
     * isCarousel is mutable: true shows a horizontal carousel, false shows a grid. The header
     * click flips it in place.
     */
    @Parcelize
    private data class HomeCarousel(val favorites: List<Competition>, var isCarousel: Boolean) : RecyclerViewItem(),
        Parcelable {
        override val itemViewType: Int get() = FAVORITES_CAROUSEL
    }

    @Parcelize
    internal data class TodayHeader(val title: String, var headerExpanded: Boolean) : RecyclerViewItem(), Parcelable {
        override val itemViewType: Int get() = TODAY_HEADER
        /**
         * Only the title feeds the hash, which keeps the item id stable while headerExpanded
         * changes.
         */
        override fun hashCode(): Int {
            return title.hashCode()
        }
    }

    @Parcelize
    data class HomeTodayCompetition(val competition: TodayCompetitionV2, var expanded: Boolean, var isFavorite: Boolean) :
        RecyclerViewItem(),
        Parcelable {
        override val itemViewType: Int get() = TODAY_COMPETITION
        /**
         * The hash follows the competition only, so expanding or collapsing a card keeps its item
         * id.
         */
        override fun hashCode(): Int {
            return competition.hashCode()
        }
    }

    @Parcelize
    private data class TodayFooter(val title: String, val day: Int = 1) : RecyclerViewItem(), Parcelable {
        override val itemViewType: Int get() = TODAY_FOOTER
    }

    @Parcelize
    private data class HomeLoadingShimmer(val title: String = "") : RecyclerViewItem(), Parcelable {
        override val itemViewType: Int get() = HOME_LOADING_SHIMMER
    }

    @Parcelize
    private data class HomeDataError(val title: String = "") : RecyclerViewItem(), Parcelable {
        override val itemViewType: Int get() = HOME_DATA_ERROR_EMPTY
    }

    @Parcelize
    private data class HomeCupGroup(
        val groupNumber: Int,
        val title: String = "",
        val teamIds: List<Int>,
        val index: Int
    ) : RecyclerViewItem(), Parcelable {
        override val itemViewType: Int get() = HOME_CUP_GROUP
    }

    @Parcelize
    private data class HomeCupFinals(
        val title: String = "",
        val cupFinals: List<CupFinal>
    ) : RecyclerViewItem(), Parcelable {
        override val itemViewType: Int get() = HOME_CUP_FINALS
    }

    /**
     * View-type ids start at 1001, so each is distinct from the others and kept apart from the
     * types handled by the base adapter.
     */
    companion object {
        const val HEADER = 1001
        const val FAVORITES_CAROUSEL = 1002
        const val TODAY_HEADER = 1003
        const val TODAY_COMPETITION = 1004
        const val TODAY_FOOTER = 1005
        const val FAVORITES_EMPTY = 1006
        const val HOME_LOADING_SHIMMER = 1007
        const val HOME_DATA_ERROR_EMPTY = 1008
        const val HOME_CUP_GROUP = 1009
        const val HOME_CUP_FINALS = 1010

        /**
         * Builds the flat row list in the order of the given models. Rows flagged to sit above or
         * below the carousel are collected separately and spliced in at the end. The list always
         * begins with an EmptyItem.
         */
        fun createListFromModel(context: Context, items: List<HomePageItem>): List<RecyclerViewItem> {
            val data = mutableListOf<RecyclerViewItem>()
            val topFeatureList = mutableListOf<RecyclerViewItem>()
            val topTodayList = mutableListOf<RecyclerViewItem>()
            data.add(EmptyItem())
            items.forEach { homePageItem ->
                if (!homePageItem.isLoaded() && homePageItem.isEmpty()) {
                    data.add(HomeLoadingShimmer())
                } else if (homePageItem is HomePageCarousel) {
                    data.add(
                        HomeHeader(homePageItem.title).apply {
                            analyticsName = homePageItem.subScreenName
                        }
                    )

                    // Grid mode is forced when the device locale's country is in the
                    // comma-separated remote list. The list is read with a default value. An empty
                    // remote value turns the forcing off.
                    val forceGridCountries = AppModule.firebase.getString("home_force_grid_countries", "AT,CH,NL,PT")
                    val isMatchingCountry = forceGridCountries.isNotEmpty() && forceGridCountries.split(",").contains(Locale.getDefault().country)
                    val isAllowedToSwitchMode = !isMatchingCountry
                    // Otherwise the saved preference decides, and it defaults to carousel when
                    // nothing has been saved yet.
                    val isCarousel = isAllowedToSwitchMode && AppModule.sharedPreferences.preferences.getBoolean("PREFS_KEY_FAVORITES_CAROUSEL",true)

                    data.add(HomeCarousel(homePageItem.favorites, isCarousel))
                } else if (homePageItem is HomePageToday) {
                    // Responses flagged for placement above or below the carousel are split off
                    // from the regular today content. An item with neither flag true, including
                    // null, stays regular.
                    val noAdsList = homePageItem.todayResponse.filter { it.placeAboveCarousel != true && it.placeBelowCarousel != true }
                    val newsList = homePageItem.todayResponse.filter { it.placeAboveCarousel == true || it.placeBelowCarousel == true }

                    val singleDayMatches: SortedTodayCompetitions = SingleDayMatchesAdapter.arrangeTodayCompetitions(
                        noAdsList,
                        homePageItem.favorites,
                        mutableListOf()
                    )


                    val items = mutableListOf<RecyclerViewItem>()
                    // Favourite competitions start expanded unless a saved state says otherwise.
                    // Non-favourites below default to collapsed.
                    items.addAll(singleDayMatches.favorites.map { competition ->
                        HomeTodayCompetition(
                            competition.competition!!,
                            homePageItem.competitionStates[competition.competition!!.competitionId] ?: true,
                            true
                        )
                    })
                    if (!homePageItem.onlyFavorites) {
                        items.addAll(singleDayMatches.nonFavorites.map { competition ->
                            HomeTodayCompetition(
                                competition.competition!!,
                                homePageItem.competitionStates[competition.competition!!.competitionId] ?: false,
                                false
                            )
                        })
                    }

                    if (items.isNotEmpty()) {
                        // The initial header state is expanded when no states are saved, or when
                        // at least one saved state is true. For example, {1: false, 2: true} gives
                        // expanded, and {1: false} gives collapsed.
                        val  allCollapsed = if(homePageItem.competitionStates.size != 0) {
                            homePageItem.competitionStates.filter { it.value }.isNotEmpty()
                        }else {
                            true
                        }

                        // The header is inserted at index 0, ahead of the competitions. The footer
                        // is only added when the more button has a title.
                        items.add(0, TodayHeader(homePageItem.title, allCollapsed).apply {
                            analyticsName = homePageItem.subScreenName
                        })
                        homePageItem.moreButton?.let { button ->
                            button.title?.let {
                                items.add(TodayFooter(it, homePageItem.day))
                            }
                        }
                    }

                    if (items.isNotEmpty()) {
                        // Top response rows go right after the header at index 1, and bottom rows
                        // after the footer. Both are skipped when no competitions were built.
                        items.addAll(1, createList(singleDayMatches.topResponseItems, context, screenName = "home"))
                        items.addAll(createList(singleDayMatches.bottomResponseItems, context, screenName = "home"))
                    }

                    data.addAll(items)

                    // Each placed response is converted on its own. One flagged both above and
                    // below goes into both lists.
                    newsList.forEach {
                        val adItems = createList(listOf(it), context, screenName = "home")
                        if (it.placeAboveCarousel == true) {
                            topFeatureList.addAll(adItems)
                        }
                        if (it.placeBelowCarousel == true) {
                            topTodayList.addAll(adItems)
                        }
                    }

                } else if (homePageItem is HomePageModular) {

                    val noAdsList = homePageItem.modularResponse.filter { it.placeAboveCarousel != true && it.placeBelowCarousel != true }

                    val modularItems = mutableListOf<RecyclerViewItem>()
                    modularItems.addAll(createList(noAdsList, context, screenName = "home"))

                    // A titled section gets a HomeHeader. An untitled one gives its analytics name
                    // to its first row instead. Nothing is added when the conversion yields no
                    // rows.
                    if(modularItems.isNotEmpty()) {
                        if (homePageItem.title.isNotBlank() && noAdsList.isNotEmpty()) {
                            data.add(HomeHeader(homePageItem.title).apply {
                                analyticsName = homePageItem.subScreenName
                            })
                        } else if (homePageItem.subScreenName.isNotBlank()) {
                            modularItems.first().analyticsName = homePageItem.subScreenName
                        }
                        data.addAll(modularItems)
                    }

                    topFeatureList.addAll(createList(homePageItem.modularResponse.filter { it.placeAboveCarousel == true }, context, screenName = "home"))
                    topTodayList.addAll(createList(homePageItem.modularResponse.filter { it.placeBelowCarousel == true }, context, screenName = "home"))

                   // Each response that has a non-empty match schedule adds cup cards after the
                   // section, preceded by a header when both title and analytics name are set.
                   for(response in homePageItem.modularResponse.filter { it.matchSchedule?.isNotEmpty() == true }) {
                       if(homePageItem.title.isNotBlank() && homePageItem.subScreenName.isNotBlank()) {
                           data.add(HomeHeader(homePageItem.title).apply {
                               analyticsName = homePageItem.subScreenName
                           })
                       }
                       // only group cards advance the index
                       var groupIndex = 0
                       // Group cards need at least one team, and finals cards need at least one
                       // final. Other card types are dropped. For example, the schedule [group,
                       // finals, group] gives group indices 0 and 1.
                       response.matchSchedule!!.forEach { match ->
                           if((match.cardType == "group") && (match.teams?.isNotEmpty() == true)) {
                               data.add(HomeCupGroup(
                                   match.groupNumber.toInt(),
                                   match.title,
                                   match.teams!!.map { it.id.toInt() },
                                   groupIndex
                               ))
                               groupIndex++
                           }else if (match.cardType == "finals" && match.finals?.isNotEmpty() == true) {
                               data.add(HomeCupFinals(
                                   match.title,
                                   match.finals!!
                               ))
                           }
                       }
                   }
                }
            }

            // The above-carousel rows go right before the first HomeHeader. The first header's
            // position is read before that insertion.
            val adsHeaderIndex = data.indexOfFirst { it is HomeHeader }
            if (adsHeaderIndex >= 0) {
                data.addAll(adsHeaderIndex, topFeatureList)
                // For this flavour, the below-carousel rows follow the first cup finals card, or
                // go to the end when there is none.
                if (BuildConfig.FLAVOR == "ec") {
                    // Place the below-carousel items right after the cup finals card
                    val cupFinalsIndex = data.indexOfFirst { it is HomeCupFinals }
                    if (cupFinalsIndex != -1) {
                        data.addAll(cupFinalsIndex + 1, topTodayList)
                    } else {
                        data.addAll(topTodayList)
                    }
                } else {
                    // The index is searched again after the insertion above. +2 places the rows
                    // after the first header and the row that follows it. For example, [Empty, F1,
                    // F2, Header, Carousel] gives index 5, right after the carousel.
                    data.addAll(data.indexOfFirst { it is HomeHeader } + 2, topTodayList)
                }
            } else {
                // With no header at all, both groups go to the top, and the above-carousel rows
                // come first because they are inserted at 0 last.
                data.addAll(0, topTodayList)
                data.addAll(0, topFeatureList)
            }

            // This reads the models passed in, not the inner list of the same name. One error card
            // is appended at the bottom if any model reports an error.
            val isAnyItemError = items.any { it.errorEncountered }
            if (isAnyItemError) {
                data.add(HomeDataError())
            }

            return data
        }
    }

}
