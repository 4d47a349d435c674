/*
 * Shows the home feed in a RecyclerView that is filled from HomePageViewModel's section list and
 * refreshed by swipe, by the adapter's callback or by the view model's own auto-refresh. The
 * adapter is built in onCreate and the views in onCreateView, and each emission of homeItems
 * rebuilds the adapter's rows and stops the spinner once every section has loaded. A scroll
 * listener works out which sub-screen is at the top of the list and logs page impressions, sharing
 * currentSubscreen and currentPageNumber with trackView and refresh. Clicks on competitions,
 * matches and cup groups open detail screens or are handed to the hosting activity, which must
 * implement HomeItemListener.View and OnNewsClickListener.
 */
package com.belderex.homefeature.fragments.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.belderex.AATKitService
import com.belderex.AppModule
import com.belderex.norverix.CompetitionViewModel
import com.belderex.core.CyreZaFragment
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.map
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.increaseDragSensitivity
import com.belderex.core.util.ui.scrollToTop
import com.belderex.homefeature.HomeActivity
import com.belderex.homefeature.HomePageViewModel
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.HomeAdapter
import com.belderex.homefeature.adapters.SingleDayListener
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.homefeature.view_holders.TodayCompetitionViewHolder
import com.belderex.listeners.CupMatchesClickListener
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener
import com.belderex.listeners.TodayOnClickListener
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.models.Match
import com.belderex.models.TodayCompetition
import com.belderex.models.TodayCompetitionV2
import com.belderex.models.coredata.Competition
import com.google.gson.Gson
import java.util.Locale

/**
 * Acts as the click, collapse and cup-group listener for its own HomeAdapter, so the adapter's
 * callbacks land back in this fragment.
 */
class HomeFavouritesFragment : CyreZaFragment(), TodayOnClickListener, OnMatchClickListener,
    SingleDayListener, CupMatchesClickListener {

    private lateinit var homePageViewModel: HomePageViewModel
    private lateinit var adapter: HomeAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Name and index of the sub-screen last seen at the top of the list; blank and -1 until the
     * scroll listener first finds a named item.
     */
    private var currentSubscreen = ""
    private var currentPageNumber = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.invalidateOptionsMenu()

        // The casts throw ClassCastException if the hosting activity lacks either listener
        // interface; the last argument lets the adapter start the same refresh as a swipe.
        adapter = HomeAdapter(
            activity as HomeItemListener.View,
            this,
            this,
            this,
            this,
            activity as OnNewsClickListener,
            {
                refresh()
            })
        adapter.setHasStableIds(true)

        homePageViewModel = ViewModelProvider(this).get(HomePageViewModel::class.java)
        // Registered with the fragment as owner, so LiveData only delivers once it is started,
        // which is after onCreateView has set recyclerView and swipeRefresh.
        homePageViewModel.homeItems.observe(this, Observer { homePageItems ->
            var isAnyEmpty = true
            homePageItems.forEach {
                isAnyEmpty = isAnyEmpty && it.isLoaded
            }

            if (isAnyEmpty) {
                swipeRefresh.isRefreshing = false
                // Content ads are updated only once all sections are in, with the manual flag
                // telling whether a user refresh caused this load.
                AATKitService.updateContentAds(adapter, isManualRefresh)
            }

            val list =
                HomeAdapter.createListFromModel(requireContext(), homePageItems)
            // Only the first emission after refresh() is passed as manual, because the flag is
            // cleared right after.
            adapter.setData(list, isManualRefresh, false)
            isManualRefresh = false

            // Posted so decorations are recomputed after the new rows have been laid out.
            recyclerView.post { recyclerView.invalidateItemDecorations() }
        })
        // Called after the observer is attached, so the first results reach the adapter.
        homePageViewModel.initialize(this, requireContext())
    }

    override fun regainedFocus() {
        super.regainedFocus()
        trackView()
    }

    override fun onResume() {
        super.onResume()
        // Auto-refresh runs only between onResume and onPause.
        homePageViewModel.resumeAutoRefresh()
        trackView()
    }

    override fun onPause() {
        homePageViewModel.pauseAutoRefresh()
        super.onPause()
    }

    private fun trackView() {
        AppModule.adjust.trackEvent("")
        // Nothing is logged until the scroll listener has found a named sub-screen.
        if (currentSubscreen.isNotBlank()) {
            AppModule.firebase.analytics().logPageImpression(
                "home",
                AppModule.firebase.analytics().currentOrigin,
                subScreenName = currentSubscreen,
                pageNumber = currentPageNumber,
                context = context
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            R.layout.fragment_home,
            container,
            false
        ).apply {
            activity?.invalidateOptionsMenu()
            recyclerView = findViewById(R.id.home_recycler_view)
            swipeRefresh = findViewById(R.id.home_swipe_refresh)

            if ("ec" != "ec") {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            } else {
                // Tablets get three columns and other devices two; the lookup below gives
                // spanCount to every full-width row.
                val spanCount = if (resources.getBoolean(com.belderex.R.bool.isTablet)) 3 else 2
                val layoutManager =
                    GridLayoutManager(recyclerView.context, spanCount)
                // Items of view type 1009 take a single column, all others span the full row
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        if (adapter.items[position].itemViewType != 1009) spanCount else 1
                }
                recyclerView.layoutManager = layoutManager
            }
            recyclerView.adapter = adapter

            MaxWidthDecoration(10).also {
                it.useHalfVerticalMargins = true
                recyclerView.addItemDecoration(it)
            }

            // With change animations off, the notifyItemChanged in toggleCompetitionCollapse
            // rebinds the row in place instead of cross-fading it under the scene transition.
            recyclerView.itemAnimator = CustomItemAnimator().also { it.supportsChangeAnimations = false }
            recyclerView.setHasFixedSize(false)

            recyclerView.increaseDragSensitivity()
            AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView)

            // The spinner shows until every section has loaded and is cleared by the observer once
            // that happens.
            swipeRefresh.isRefreshing = homePageViewModel.homeItems.value?.all { it.isLoaded } != true
            swipeRefresh.setOnRefreshListener {
                refresh()
            }

            AppModule.aatKitService.delayAdLoadingForRecyclerView(recyclerView)

            // GridLayoutManager extends LinearLayoutManager, so the instanceof check below also
            // passes for the grid set up above.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!disableScrollDetector) {
                        if (recyclerView.layoutManager is LinearLayoutManager) {
                            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                            // Track the first visible item that is not an empty placeholder
                            var i = layoutManager.findFirstVisibleItemPosition()
                            while (adapter.items.size > i && i >= 0) {
                                val item = adapter.items[i]
                                if (item !is CyreZaItemAdapter.EmptyItem) {
                                    val repItem = item as CyreZaItemAdapter.RecyclerViewItem
                                    val subscreen = repItem.analyticsName
                                    // Logging happens only when the top sub-screen changes, so
                                    // scrolling within one section logs once.
                                    if (subscreen.isNotBlank() && subscreen != currentSubscreen) {
                                        currentSubscreen = subscreen
                                        // The page number counts only named items; e.g. rows [A
                                        // "x", B blank, C "y"] give the list [A, C], so sub-screen
                                        // "y" is page 1.
                                        val recyclerViewItems = adapter.items.filter {  it.analyticsName.isNotBlank() }
                                        currentPageNumber = recyclerViewItems.indexOfFirst { it.analyticsName == subscreen }
                                        Log.d("HOME_", "logging page_impression :: $currentSubscreen")
                                        AppModule.firebase.analytics().logPageImpression(
                                            "home",
                                            if (stationary) AppModule.firebase.analytics().currentOrigin else "scroll_sub_screen",
                                            subScreenName = currentSubscreen,
                                            pageNumber = currentPageNumber,
                                            context = context
                                        )
                                    }
                                    // The walk stops at the first non-placeholder item even if it
                                    // has no name, so later rows are never considered.
                                    break
                                }
                                i++
                            }
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Reaching idle also re-enables the detector that scrollToTop switched off, so
                    // the programmatic scroll itself logs no impressions.
                    stationary = newState == RecyclerView.SCROLL_STATE_IDLE
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        disableScrollDetector = false
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        }

    /**
     * Set only by scrollToTop and cleared by the scroll listener once scrolling comes to rest.
     */
    private var disableScrollDetector = false
    fun scrollToTop() {
        disableScrollDetector = true
        recyclerView.scrollToTop()
    }

    override fun onCompetitionClicked(compId: Int) {
        val listener = activity as HomeItemListener.View
        val locale = Locale.getDefault()

        // The view model is activity-scoped and loadCoreData is called again on every click before
        // the competition is looked up.
        val competitionLiveData = ViewModelProvider(requireActivity())[CompetitionViewModel::class.java].apply {
            loadCoreData(
                Utils.getCountry(locale),
                1,
                Utils.getLanguage(locale),
                Utils.getVersionCode()
            )
        }.getCompetition(compId)
        competitionLiveData.observe(viewLifecycleOwner, object : Observer<Resource<Competition>> {
            override fun onChanged(resource: Resource<Competition>) {
                resource.data?.let { competition ->
                    competitionLiveData.removeObserver(this)
                    AppModule.firebase.analytics()
                        .currentOrigin = "home"
                    listener.onHomeItemClicked(competition)
                }
            }
        })
    }

    override fun onMatchClicked(match: Match?, competitionId: Int) {
        match?.let {
            AppModule.firebase.analytics()
                .currentOrigin = "home"
            val intent = Intent(context, MatchDetailsActivity::class.java)

            intent.putExtra(
                "competitionId",
                requireActivity().intent?.extras?.getInt("competitionId", competitionId) ?: competitionId
            )
            intent.putExtra("matchId", match.matchId)
            intent.putExtra("previousNavId", (requireActivity() as HomeActivity).bottomNavView.selectedItemId)
            // The whole match is also passed as a JSON string.
            intent.putExtra("match", Gson().toJson(match))

            var kickOffTime = 0L
            var competition: TodayCompetition? = null
            // Searches the single-day match groups for the first competition that contains a match
            // with the same matchId; return@let ends the search at the first hit.
            homePageViewModel.singleDayMatchesViewModel?.matches?.value?.let {
                it.data?.forEach { r ->
                    competition = r.competitions?.firstOrNull { c -> c.matches.firstOrNull { m -> m.matchId == match.matchId } != null }
                    if (competition != null) {
                        kickOffTime = r.kickOffTime ?: 0
                        return@let
                    }
                }
            }
            // Competition name and round extras are added only when the match was found in those
            // groups.
            competition?.let { comp ->
                intent.putExtra("competitionName", comp.name)
                intent.putExtra("roundId", comp.roundNumber)
                intent.putExtra("roundName", comp.roundTitle)
            }

            startActivity(intent)
            requireActivity().overridePendingTransition(
                com.belderex.R.anim.custom_fade_in,
                com.belderex.R.anim.custom_fade_out
            )
        }
    }

    override fun trackAllCompetitionCollapse(isCollapsing: Boolean, isFavorite: Boolean) {
        AppModule.firebase.analytics()
            .logExpandCardEvent("competition_matches", "home", if (isCollapsing) "collapsed_all" else "expanded_all", isFavoriteCompetition = isFavorite)
    }

    override fun toggleCompetitionCollapse(competition: TodayCompetitionV2, position: Int, matchSize: Int, isCollapsing: Boolean, headerPosition: Int, isFavorite: Boolean) {
        // The adapter position is found by comparing competitions with equals; if the competition
        // is no longer in the list nothing happens, not even logging.
        val c = adapter.items.indexOfFirst {
            it is HomeAdapter.HomeTodayCompetition && it.competition == competition
        }
        if (c < 0) return

        // Only calls with headerPosition -1 are logged as a single card toggle.
        if (headerPosition == -1)
            AppModule.firebase.analytics().logExpandCardEvent(
                "competition_matches",
                "home",
                if(isCollapsing) "collapsed" else "expanded",
                position,
                isFavorite
            )

        // The transition is run only when the row is currently bound; otherwise the state change
        // below applies without animation.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(c)
        if (viewHolder != null && viewHolder is TodayCompetitionViewHolder) {
            val sceneRoot = viewHolder.container
            val transitionSet = TransitionSet()

            val fadeTransition = Fade()
            // Collapsing fades over 390 ms (300 × 1.3) and expanding over 150 ms (300 × 0.5),
            // while the bounds change always takes 300 ms.
            fadeTransition.duration = (300 * (if (isCollapsing) 1.3f else .5f)).toLong()
            fadeTransition.interpolator = AccelerateDecelerateInterpolator()
            fadeTransition.addTarget(eu.cyreza.cyreza_wm.homefeature.R.id.today_matches_list)
            transitionSet.addTransition(fadeTransition)
            // The fade applies to the matches list as a whole but not to its children, and
            // ChangeBounds leaves the list out, so rows fade while the card resizes.
            transitionSet.excludeChildren(eu.cyreza.cyreza_wm.homefeature.R.id.today_matches_list, true)
            transitionSet.ordering = TransitionSet.ORDERING_TOGETHER
            val transition = ChangeBounds()
            transition.duration = 300L
            transition.interpolator = AccelerateDecelerateInterpolator()
            transition.excludeTarget(eu.cyreza.cyreza_wm.homefeature.R.id.today_matches_list, true)

            transitionSet.addTransition(transition)

            // Must run before the state change and rebind below so the transition can capture the
            // layout before they apply.
            TransitionManager.beginDelayedTransition(sceneRoot as ViewGroup, transitionSet)
        }

        // The stored flag is the expanded state, hence the negation.
        homePageViewModel.setCompetitionState(position, isCollapsing.not())
        adapter.notifyItemChanged(c)
    }

    override fun onCupGroupClicked(
        group: Int,
        roundNumber: Int,
        groupName: String,
        isFinal: Boolean,
        showTable: Boolean
    ) {
        val listener = activity as HomeItemListener.View
        val locale = Locale.getDefault()

        // The fetched competition is not used; its data arriving only gates the call to
        // openCupGroupFragment. This observer is tied to the fragment and is never removed.
        ViewModelProvider(requireActivity())[CompetitionViewModel::class.java].apply {
            loadCoreData(
                Utils.getCountry(locale),
                1,
                Utils.getLanguage(locale),
                Utils.getVersionCode()
            )
        }.getCompetition(4100).observe(this) { resource: Resource<Competition> ->
            resource.data?.let { _ ->
                AppModule.firebase.analytics()
                    .currentOrigin = "home"
                listener.openCupGroupFragment(
                    group,
                    groupName,
                    roundNumber,
                    isFinal,
                    showTable
                )
            }
        }
    }

    override fun onDestroy() {
        // Cached ads are dropped before the fragment is torn down.
        adapter.clearAdCache()
        super.onDestroy()
    }

    /**
     * Set by refresh and cleared by the homeItems observer after the next emission.
     */
    private var isManualRefresh = false
    /**
     * True while the list is idle, set by the scroll listener's state callback.
     */
    private var stationary = true
    /**
     * Shows the spinner at once; the homeItems observer hides it after every section has loaded
     * again. The impression is logged with the current sub-screen and "refresh" as origin.
     */
    fun refresh() {
        isManualRefresh = true
        swipeRefresh.isRefreshing = true
        homePageViewModel.refresh()

        AppModule.firebase.analytics().logPageImpression(
            "home",
            "refresh",
            subScreenName = currentSubscreen,
            pageNumber = currentPageNumber,
            context = context
        )
    }

    companion object {
        private const val SCREEN_NAME = "homescreen"
    }
}
