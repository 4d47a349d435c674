/*
 * Shows one day's matches (yesterday, today or tomorrow, picked by the "position" argument) in a
 * pull-to-refresh list with an empty state, inside a parent fragment that owns the shared view
 * models. onCreate picks the day view model from the parent, starts core-data and match loading,
 * and hooks a matches observer to each new view lifecycle. onCreateView builds the list, adapter
 * and refresh control that this observer then fills. Top and favourite competition ids are cached
 * from the home view model and fed into each list build. Match and competition clicks open details
 * or go to the host activity, and collapse toggles animate the card and store its state in the day
 * view model.
 */
package com.belderex.homefeature.fragments.today

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.belderex.AppModule
import com.belderex.norverix.CompetitionViewModel
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.disappear
import com.belderex.core.util.ui.fadeIn
import com.belderex.core.util.ui.fadeOut
import com.belderex.core.util.ui.scrollToTop
import com.belderex.homefeature.HomeActivity
import com.belderex.homefeature.HomeViewModel
import com.belderex.homefeature.SingleDayViewModel
import com.belderex.homefeature.TodayViewModel
import com.belderex.homefeature.TomorrowViewModel
import com.belderex.homefeature.YesterdayViewModel
import com.belderex.homefeature.adapters.SingleDayListener
import com.belderex.homefeature.adapters.SingleDayMatchesAdapter
import com.belderex.homefeature.fragments.home.CustomItemAnimator
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.homefeature.models.CompetitionGroup
import com.belderex.homefeature.view_holders.TodayCompetitionViewHolder
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.TodayOnClickListener
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.models.Match
import com.belderex.models.TodayCompetition
import com.belderex.models.TodayCompetitionV2
import com.belderex.models.coredata.Competition
import com.belderex.models.coredata.ResponseData
import com.belderex.updateContentAdsList
import com.google.gson.Gson
import java.io.Serializable
import java.util.Locale

class SingleDayMatchesFragment : Fragment(), TodayOnClickListener, OnMatchClickListener,
    SingleDayListener {
    /**
     * Chosen in onCreate from position. It stays null for any position other than 0, 1 or 2, and
     * then loading, refresh and auto-refresh calls are all skipped.
     */
    private var dayMatchesModel: SingleDayViewModel? = null
    /**
     * Created in onCreateView. The matches observer and the collapse and live-toggle code read it
     * afterwards.
     */
    internal var adapter: SingleDayMatchesAdapter? = null
    internal var emptyState: EmptyStateView? = null
    private var recyclerView: RecyclerView? = null
    internal var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Set only by setUserVisibleHint. onResume logs a page view only while this is true.
     */
    private var fragmentIsVisible = false
    /**
     * Page index read from arguments in onCreate: 0, 1 or 2 for the three days, and -1 when the
     * argument is missing.
     */
    var position = -1
    /**
     * Ids of the first competition group's competitions, replaced on each home view model emission
     * that carries data.
     */
    private val topCompetitions = mutableListOf<Int>()
    /**
     * Ids of the favourite competitions, replaced on each emission with data. They are read only
     * when the list is next built.
     */
    private val favoriteCompetitions = mutableListOf<Int>()

    /**
     * Analytics origin tag. Any position other than 0 or 2, including -1, counts as "today".
     */
    private val origin: String
        get() = when (position) {
            0 -> "yesterday"
            2 -> "tomorrow"
            else -> "today"
        }

    /**
     * Analytics filter: "live" or "all" on the today page, depending on the live toggle, and null
     * on the other pages.
     */
    private val ifLive: String?
        get() {
            return if (dayMatchesModel is TodayViewModel) {
                val showLive = (dayMatchesModel as TodayViewModel).showLiveMatches.value
                if (showLive == true) "live" else "all"
            } else {
                null
            }
        }

    /**
     * True only on the today page with the live toggle on. A toggle that has no value yet counts
     * as false.
     */
    private val live: Boolean
        get() = if (dayMatchesModel is TodayViewModel) {
            (dayMatchesModel as TodayViewModel).showLiveMatches.value == true
        } else {
            false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val locale = Locale.getDefault()

        // Scoped to the parent fragment, so all sibling pages get the same home view model
        // instance.
        val homeViewModel = ViewModelProvider(requireParentFragment()).get(HomeViewModel::class.java)
        homeViewModel.loadCoreData(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode()
        )
        homeViewModel.competitionGroupList.observe(this, object : Observer<Resource<List<CompetitionGroup>>> {
            override fun onChanged(listResource: Resource<List<CompetitionGroup>>) {
                listResource.data?.let { list ->
                    topCompetitions.clear()
                    // Only the first group's competitions count as top. first() needs the list to
                    // hold at least one group.
                    topCompetitions.addAll(list.first().competitions.map { it.id })
                }
            }
        })

        homeViewModel.favourites.observe(this, object : Observer<Resource<List<Competition>>> {
            override fun onChanged(listResource: Resource<List<Competition>>) {
                listResource.data?.let { list ->
                    favoriteCompetitions.clear()
                    favoriteCompetitions.addAll(list.map { it.id })
                }
            }
        })

        // Must run before the view model choice below, which reads position, as do the analytics
        // getters.
        position = arguments?.getInt("position") ?: -1

        dayMatchesModel = when (position) {
            0 -> ViewModelProvider(requireParentFragment()).get(YesterdayViewModel::class.java)
            1 -> ViewModelProvider(requireParentFragment()).get(TodayViewModel::class.java)
                .also {
                    // Only the today page reacts to the live toggle. Each change reloads the list
                    // through animateLiveMatches.
                    it.showLiveMatches.observe(this, object : Observer<Boolean> {
                        override fun onChanged(showLive: Boolean) {
                            animateLiveMatches(showLive)
                        }
                    })
                }
            2 -> ViewModelProvider(requireParentFragment()).get(TomorrowViewModel::class.java)
            else -> null
        }


        // Each page view observes the matches with its own lifecycle, so a view the pager creates
        // again while this fragment lives gets the list already delivered to the view before it.
        viewLifecycleOwnerLiveData.observe(this, Observer { viewOwner -> if (viewOwner != null) dayMatchesModel?.let { model ->
            model.matches
                .map { listRes ->
                    adapter?.let {
                        // If the adapter does not exist yet, or the ads helper returns null, the
                        // resource passes through unchanged.
                        updateContentAdsList(listRes, it, model.isManualRefresh) ?: listRes
                    } ?: listRes
                }
                .map { listRes  ->
                    // stop the refresh indicator once loading has finished
                    if (listRes.state != Resource.Companion.State.LOADING) {
                        swipeRefreshLayout?.isRefreshing = false;
                    }
                    // The error state appears only when nothing is listed yet, so a failed refresh
                    // keeps earlier items on screen. Its retry action calls refresh.
                    if (listRes.state == Resource.Companion.State.ERROR
                        && (adapter == null || adapter?.items.isNullOrEmpty()) ) {
                        emptyState?.setToDataError {
                            refresh()
                        }
                    }
                    Log.d("TODAY_V2_$position", listRes.state.toString())
                    listRes.data
                }.getDistinct().observe(viewOwner, object : Observer<List<ResponseData>?> {
                    override fun onChanged(data: List<ResponseData>?) {
                        data?.let {
                            recyclerView?.visibility = View.VISIBLE
                            // Built from the fresh data, the stored collapse states, the cached
                            // favourite and top ids and the current live flag. Ids cached later
                            // take effect only on the next emission.
                            val items = SingleDayMatchesAdapter.createList(
                                it,
                                requireActivity(),
                                dayMatchesModel!!.competitionCollapsedStates,
                                favoriteCompetitions,
                                topCompetitions,
                                live,
                                analyticsScreenName);
                            // The observer is bound to the page view's lifecycle, which starts
                            // only after onCreateView. That is why adapter is already set for these
                            // non-null assertions.
                            adapter!!.setData(items, dayMatchesModel!!.isManualRefresh, true)
                            recyclerView?.fadeIn(LIVE_FADE_ANIMATION_DURATION)
                            // An empty result hides the list and shows an empty state. Its title
                            // depends on the page and, for today, on the live toggle.
                            if (items.isEmpty()) {
                                emptyState?.setToDefault()
                                recyclerView?.visibility = View.GONE
                                emptyState?.changeTitle(
                                    when (val model = dayMatchesModel) {
                                        is TodayViewModel -> {
                                            if (model.showLiveMatches.value == true) {
                                                getString(com.belderex.R.string.live_empty_state_text)
                                            } else {
                                                getString(com.belderex.R.string.today_empty_state_text)
                                            }
                                        }
                                        is YesterdayViewModel -> getString(com.belderex.R.string.yesterday_empty_state_text)
                                        is TomorrowViewModel -> getString(com.belderex.R.string.tomorrow_empty_state_text)
                                        else -> ""
                                    }
                                )
                            } else {
                                emptyState?.disappear()
                                recyclerView?.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                });
        } })

        // Loading starts after the view-lifecycle observer is registered. The matches are observed
        // only once a view owner exists.
        dayMatchesModel?.loadTodaysMatches(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode()
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(com.belderex.homefeature.R.layout.single_day_fragment, container, false)

        recyclerView = view.findViewById(com.belderex.homefeature.R.id.single_day_list)
        emptyState = view.findViewById(com.belderex.homefeature.R.id.single_day_empty_state)
        swipeRefreshLayout = view.findViewById(com.belderex.homefeature.R.id.single_day_list_refresh)
        // The indicator stays on from the first layout until the observer sees a state other than
        // loading.
        swipeRefreshLayout?.isRefreshing = true
        // Starts with no items. This fragment serves as all three listeners passed to the adapter.
        adapter = SingleDayMatchesAdapter(listOf(), this, this, this)
        recyclerView!!.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(MaxWidthDecoration(10))
            val itemAnimator = CustomItemAnimator()
            // With change animations off, setData and notifyItemChanged do not cross-fade rows in
            // place.
            itemAnimator.supportsChangeAnimations = false
            it.itemAnimator = itemAnimator
            it.setHasFixedSize(false)
            it.adapter = adapter
        }
        emptyState?.disappear()

        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }

        })
        return view
    }

    /**
     * Shared by pull-to-refresh and the error-state retry. It passes true to the view model, while
     * the live-toggle reload passes false.
     */
    fun refresh() {
        swipeRefreshLayout?.isRefreshing = true
        dayMatchesModel?.refresh(true)
        trackView("refresh")
    }

    /**
     * Auto-refresh resumes on every resume, but the page view is logged only if this page was last
     * marked visible.
     */
    override fun onResume() {
        super.onResume()
        dayMatchesModel?.resumeAutoRefresh()
        if (fragmentIsVisible) {
            trackView()
        }
    }

    /**
     * Pairs with onResume. setUserVisibleHint also pauses and resumes auto-refresh as the page
     * leaves or returns.
     */
    override fun onPause() {
        dayMatchesModel?.pauseAutoRefresh()
        super.onPause()
    }

    /**
     * Loads core data on the activity-scoped competition view model, then waits for the
     * competition with this id before handing it to the host activity.
     */
    override fun onCompetitionClicked(compId: Int) {
        // Throws ClassCastException if the host activity does not implement HomeItemListener.View.
        val listener = (activity as HomeItemListener.View)

        val locale = Locale.getDefault()
        val competitionViewModel = ViewModelProvider(requireActivity()).get(
            CompetitionViewModel::class.java)
        competitionViewModel.loadCoreData(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode())

        // The listener fires on the first emission that carries data, then the observer is removed.
        val competitionLiveData = competitionViewModel.getCompetition(compId)
        // Bound to the view lifecycle, so if the view is destroyed before data arrives, the click
        // has no effect.
        competitionLiveData.observe(viewLifecycleOwner, object : Observer<Resource<Competition>> {
            override fun onChanged(competition: Resource<Competition>) {
                competition.data?.let {
                    competitionLiveData.removeObserver(this)
                    AppModule.firebase.analytics().currentOrigin = origin
                    listener.onHomeItemClicked(it)
                }
            }
        })
    }

    /**
     * A null match does nothing. Otherwise the details screen gets the ids, the nav item to return
     * to, the match as JSON and, if one is found, the competition's name and round.
     */
    override fun onMatchClicked(match: Match?, competitionId: Int) {

        match?.let {
            AppModule.firebase.analytics().currentOrigin = origin
            val intent = Intent(context, MatchDetailsActivity::class.java)
            // A competitionId in the host activity's extras takes precedence over the clicked one.
            // If the activity has no extras at all, the clicked one is used.
            var compId: Serializable? = requireActivity().intent?.extras?.getInt("competitionId", competitionId) ?: competitionId
            intent.putExtra("competitionId", compId)
            intent.putExtra("matchId", it.matchId)
            // Requires the host to be HomeActivity, or the cast throws.
            intent.putExtra("previousNavId", (requireActivity() as HomeActivity).bottomNavView.selectedItemId);
            intent.putExtra("match", Gson().toJson(it))
            var todayCompeition: TodayCompetition? = null
            // Scans the current matches value for the first competition holding a match with this
            // id. return@let ends the whole scan at the first hit. The !! assumes a day view model
            // exists.
            dayMatchesModel!!.matches.value?.let { resource ->
                resource.data?.forEach {
                    val competition = it.competitions?.find { it.matches.any { it.matchId == match?.matchId } }
                    if (competition != null) {
                        todayCompeition = competition
                        return@let
                    }
                }
            }
            todayCompeition?.let {
                intent.putExtra("competitionName", it.name)
                intent.putExtra("roundId", it.roundNumber)
                intent.putExtra("roundName", it.roundTitle)
            }
            startActivity(intent)
            requireActivity().overridePendingTransition(com.belderex.R.anim.custom_fade_in, com.belderex.R.anim.custom_fade_out);
        }
    }

    /**
     * Logs one expand-all or collapse-all event for the page, with no competition position.
     */
    override fun trackAllCompetitionCollapse(isCollapsing: Boolean, isFavorite: Boolean) {
        AppModule.firebase.analytics()
            .logExpandCardEvent(
                "competition_matches",
                analyticsScreenName,
                if (isCollapsing) "collapsed_all" else "expanded_all",
                isFavoriteCompetition = isFavorite
            )
    }

    /**
     * Finds the competition's row by equality and animates its card if the row is on screen. It
     * then stores the new expanded state and, for headerPosition -1, logs and redraws the row.
     */
    override fun toggleCompetitionCollapse(
        competition: TodayCompetitionV2,
        competitionPos: Int,
        matchSize: Int,
        isCollapsing: Boolean,
        headerPosition: Int,
        isFavorite: Boolean
    ) {
        // Shadows the fragment's position property. Here it is the adapter row of this
        // competition, or -1 if none matches, and -1 ends the call with no state change.
        val position =  adapter?.items?.indexOfFirst {
            it is SingleDayMatchesAdapter.CompetitionItem && it.competition == competition
        } ?: -1;
        if (position < 0) {
            return
        }

        recyclerView?.apply {
            val viewHolder = findViewHolderForAdapterPosition(position)
            // Rows off screen have no view holder, so they skip the animation but still get the
            // state change below.
            if (viewHolder is TodayCompetitionViewHolder) {
                val root = viewHolder.container as ViewGroup;

                val transitionSet = TransitionSet();

                // add fade transition
                val fade = Fade();
                // The fade lasts 300 × 1.3 = 390 ms when collapsing and 300 × 0.5 = 150 ms when
                // expanding. The bounds change always lasts 300 ms.
                fade.duration = (300L * if (isCollapsing) 1.3F else 0.5F).toLong()
                fade.interpolator = AccelerateDecelerateInterpolator();
                fade.addTarget(eu.cyreza.cyreza_wm.homefeature.R.id.today_matches_list);
                transitionSet.addTransition(fade)
                // The matches list fades as one block with its children excluded, and ChangeBounds
                // below skips the list. So the card resizes while the list only fades.
                transitionSet.excludeChildren(eu.cyreza.cyreza_wm.homefeature.R.id.today_matches_list, true);
                transitionSet.ordering = TransitionSet.ORDERING_TOGETHER;

                // add bounds transition
                val bounds = ChangeBounds();
                bounds.duration = 300
                bounds.interpolator = AccelerateDecelerateInterpolator();
                bounds.excludeTarget(eu.cyreza.cyreza_wm.homefeature.R.id.today_matches_list, true);
                transitionSet.addTransition(bounds);

                // Called before the state change and notifyItemChanged below, so the transition
                // captures the layout both before and after them.
                TransitionManager.beginDelayedTransition(root, transitionSet);
            }
        }

        // Logging and the row redraw happen only when headerPosition is -1. Other values only
        // store the state.
        if (headerPosition == -1) {
            AppModule.firebase.analytics()
                .logExpandCardEvent(
                    "competition_matches",
                    analyticsScreenName,
                    if (isCollapsing) "collapsed" else "expanded",
                    competitionPos,
                    isFavorite,
                )
        }

        // Stored as expanded, so a collapse saves false.
        dayMatchesModel?.setCompetitionState(competitionPos, !isCollapsing)
        if (headerPosition == -1) {
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Fades out and clears the current rows before reloading, so old rows are not shown under the
     * new live setting.
     */
    private fun animateLiveMatches(showLive:Boolean) {
        // Only act if the adapter exists and the live state changed
        if ((adapter == null || showLive != adapter?.showLive) && adapter !== null) {
            emptyState?.apply { disappear() }
            swipeRefreshLayout?.isRefreshing = true
            // If items list is not empty start fade out animation
            if (adapter!!.itemCount > 0) {
                recyclerView?.apply {
                    fadeOut(LIVE_FADE_ANIMATION_DURATION ) {
                        // When animation completed remove list from adapter and refresh
                        adapter!!.setData(listOf(), false)
                        adapter?.showLive = showLive
                        dayMatchesModel?.refresh(false);
                    }
                }
            } else {
                // With nothing to fade, the flag is switched and the reload starts at once.
                adapter?.showLive = showLive
                dayMatchesModel?.refresh(false);
            }
        }
    }

    /**
     * Logs a page impression unless the screen name is blank, which is the case for a position
     * outside 0 to 2. A null origin falls back to the origin last stored on analytics, such as one
     * set by a click.
     */
    fun trackView(origin: String? = null) {
        val analytics = AppModule.firebase.analytics();
        val screenName = analyticsScreenName;
        if (screenName.isNotBlank()) {
            analytics.logPageImpression(
                screenName,
                origin = origin ?: analytics.currentOrigin,
                filter = ifLive,
                context = context
            )
        }
    }

    fun scrollToTop() {
        recyclerView?.let {
            it.scrollToTop()
        }
    }

    /**
     * Unlike origin, any position other than 0 to 2 gives a blank name here rather than "today".
     */
    private val analyticsScreenName: String
        get() = when (position) {
            0 -> "yesterday"
            1 -> "today"
            2 -> "tomorrow"
            else -> ""
        }

    /**
     * Pager visibility callback: keeps auto-refresh running only for the visible page and records
     * visibility for onResume. If it runs before onCreate, dayMatchesModel is still null and only
     * the flag is stored.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.fragmentIsVisible = isVisibleToUser
        if (isVisibleToUser) {
            dayMatchesModel?.resumeAutoRefresh()
        } else {
            dayMatchesModel?.pauseAutoRefresh()
        }
    }

    companion object {
        /**
         * Used for both the list fade-in after new data and the fade-out on a live toggle.
         */
        const val LIVE_FADE_ANIMATION_DURATION = 125L
    }

}
