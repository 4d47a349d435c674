/*
 * Shows a cup's matches in a swipe-to-refresh list: all of them, one group's, or one round's,
 * depending on the fragment arguments. onCreate picks a view model, passes the group or round
 * filter into it and observes its favoriteMatches result. That observer drives the refresh
 * spinner, the error text, the adapter contents, a one-time scroll and the empty-state text, and
 * only then is the load started. The observer is tied to the fragment rather than its view and may
 * run before onCreateView builds the views, so every view reference is nullable. Adapter click
 * callbacks set the analytics origin and open match details or a cup group, while trackView logs
 * page impressions on resume, refocus and refresh.
 */
package com.belderex.homefeature.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belderex.AppModule
import com.belderex.norverix.CompetitionViewModel
import com.belderex.core.CyreZaActivity
import com.belderex.core.CyreZaFragment
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.map
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.scrollToTop
import com.belderex.core.util.ui.smoothScrollTo
import com.belderex.homefeature.CupMatchesViewModel
import com.belderex.homefeature.HomeActivity
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.FavouriteMatchesAdapter
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.listeners.CupMatchesClickListener
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.TodayOnClickListener
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.models.Match
import com.belderex.models.TodayCompetition
import com.google.gson.Gson
import java.io.Serializable
import java.util.Locale

/**
 * Implements all three click listener interfaces, so the fragment passes itself to the adapter
 * three times.
 */
class CupMatchesFragment : CyreZaFragment(), TodayOnClickListener, OnMatchClickListener,
    CupMatchesClickListener {

    /**
     * Set in onCreate and read by the two competition click handlers; as a lateinit it throws if
     * they run before onCreate.
     */
    private lateinit var locale: Locale
    private var adapter: FavouriteMatchesAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var cupMatchesViewModel: CupMatchesViewModel? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Three states: null means no scroll yet, so the first flagged item is jumped to without
     * animation; true, set by a refresh that is not a pull, makes the next data smooth-scroll;
     * false means the scroll is done and later updates leave the position alone.
     */
    private var initialScroll: Boolean? = null
    private var errorTextView: TextView? = null
    private var noMatchesTextView: TextView? = null
    /**
     * Gates impression logging in onResume; it is true at once when there are no arguments,
     * otherwise setUserVisibleHint sets it.
     */
    private var fragmentIsVisible = false
    /**
     * -1 stands for no group filter, and roundNumber uses the same convention.
     */
    private var cupGroup = -1
    private var roundNumber = -1
    private var screenName: String = "cup_all_matches"
    private var origin: String = "cup_all_matches"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.invalidateOptionsMenu()

        // Arguments carry the filter and screen name; without arguments the fragment counts as
        // visible straight away.
        arguments?.let {
            cupGroup = it.getInt("cup_group", -1)
            roundNumber = it.getInt("round_number", -1)
            screenName = arguments?.getString("screen_name", screenName) ?: screenName
        } ?: run {
            fragmentIsVisible = true
        }

        // Any screen name other than the group or round one maps to cup_all_matches, e.g. an
        // unknown name gives cup_all_matches.
        origin = when (screenName) {
            "cup_group_matches" -> "cup_group_matches"
            "cup_round_matches" -> "cup_round_matches"
            else -> "cup_all_matches"
        }

        // With a round number, the view model is scoped to the parent fragment, so it is shared
        // with the parent and its other children; requireParentFragment throws if there is no
        // parent, and without a round the fragment scopes it to itself.
        cupMatchesViewModel = ViewModelProvider(
            if (roundNumber == -1) this else requireParentFragment()
        ).get(CupMatchesViewModel::class.java)

        if (cupGroup != -1) {
            cupMatchesViewModel?.setCupGroup(cupGroup)
        }

        if (roundNumber != -1) {
            cupMatchesViewModel?.setRoundNumber(roundNumber)
        }

        // Runs for every emission, loading included, to update the spinner and error text before
        // reducing the Resource to its data.
        cupMatchesViewModel?.favoriteMatches?.map { result ->
            if (result.state != Resource.Companion.State.LOADING) {
                swipeRefreshLayout?.isRefreshing = false
            }

            // The error text shows only when the load failed and the adapter has no items, so data
            // already on screen stays visible after a failed refresh.
            errorTextView?.apply {
                this.visibility = if (result.state == Resource.Companion.State.ERROR
                    && (adapter?.items.isNullOrEmpty())
                ) View.VISIBLE else View.GONE
            }

            result.data
        }?.observe(this) { matches ->
            matches?.apply {
                // Filtering by group hides round labels on the items.
                val recyclerViewItems = CyreZaItemAdapter.createList(
                        data = matches,
                        context = requireContext(),
                        screenName = "team_matches",
                        hideRound = cupGroup != -1
                    )

                // The adapter is created once and attached here; onCreateView attaches the same
                // adapter again when the view is rebuilt.
                if (adapter == null) {
                    // Throws ClassCastException if the host activity is not a CyreZaActivity.
                    val supportFragmentManager =
                        activity as CyreZaActivity

                    adapter = FavouriteMatchesAdapter(
                        recyclerViewItems,
                        this@CupMatchesFragment,
                        this@CupMatchesFragment,
                        supportFragmentManager,
                        this@CupMatchesFragment
                    ).also {
                        recyclerView?.adapter = it
                    }

                } else {
                    adapter?.setData(recyclerViewItems, false)
                }

                // Scrolls to the item just before the one flagged scrollTo, e.g. a flagged item at
                // index 5 scrolls to position 4. Because initialScroll becomes false, only the
                // first flagged item in a list is used.
                for ((index, item) in recyclerViewItems.withIndex()) {
                    if (item is CyreZaItemAdapter.CupMatchesItem && item.scrollTo && initialScroll != false) {
                        if (initialScroll == null) {
                            recyclerView?.scrollToPosition(index - 1)
                        } else {
                            recyclerView?.smoothScrollTo(index - 1)
                        }

                        initialScroll = false
                    }
                }

                // An empty list swaps the list for the no-matches text.
                if (recyclerViewItems.isEmpty()) {
                    recyclerView?.visibility = View.GONE
                    noMatchesTextView?.visibility = View.VISIBLE
                } else {
                    recyclerView?.visibility = View.VISIBLE
                    noMatchesTextView?.visibility = View.GONE
                }
            }
        }

        locale = resources.configuration.locale
        val country = Utils.getCountry(locale)
        val language = Utils.getLanguage(locale)

        // Starts the load only after the observer is registered, so the first result reaches it.
        cupMatchesViewModel?.loadCupMatches(
            country = country,
            deviceType = 1,
            language = language,
            versionCode = Utils.getVersionCode()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_favorite_matches, container, false)

        activity?.invalidateOptionsMenu()

        recyclerView = view.findViewById<RecyclerView>(R.id.favorite_matches_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CupMatchesFragment.adapter
            addItemDecoration(
                MaxWidthDecoration(
                    pixelSize = 8
                )
            )
        }
        errorTextView = view.findViewById(R.id.data_error_text_view)
        noMatchesTextView = view.findViewById(R.id.no_matches_text_view)

        view.findViewById<SwipeRefreshLayout>(R.id.favorite_matches_swipe_refresh).apply {
            swipeRefreshLayout = this

            swipeRefreshLayout?.apply {
                // The spinner starts on and is cleared by the observer at the first result that is
                // not LOADING.
                isRefreshing = true
                setOnRefreshListener {
                    refresh(pullToRefresh = true)
                }
            }
        }

        return view
    }

    /**
     * A pull-to-refresh keeps the user's scroll position, while a programmatic refresh sets
     * initialScroll so the next data smooth-scrolls to the flagged item. Either way an impression
     * with origin refresh is logged.
     */
    fun refresh(pullToRefresh: Boolean = false) {
        if (!pullToRefresh) {
            initialScroll = true
        }
        cupMatchesViewModel?.refresh()
        swipeRefreshLayout?.isRefreshing = true
        this.trackView("refresh")
    }

    override fun onCompetitionClicked(competitionId: Int) {
        val nextLevelListener =
            (activity as HomeItemListener.View)

        // Uses the activity-scoped CompetitionViewModel, loads its core data, then sets the
        // analytics origin once the requested competition arrives with data.
        val competitionViewModel =
            ViewModelProvider(requireActivity()).get(CompetitionViewModel::class.java)
        val country = Utils.getCountry(locale)
        val language = Utils.getLanguage(locale)
        val version = Utils.getVersionCode()
        competitionViewModel.loadCoreData(
            country,
            1,
            language,
            version
        )

        competitionViewModel.getCompetition(competitionId).observe(
            this@CupMatchesFragment,
            Observer { data ->
                if (data.data != null) {
                    AppModule.firebase.analytics().currentOrigin = origin
                }
            })
    }

    override fun onCupGroupClicked(
        group: Int,
        roundNumber: Int,
        groupName: String,
        isFinal: Boolean,
        showTable: Boolean
    ) {
        val nextLevelListener =
            (activity as HomeItemListener.View)

        val competitionViewModel =
            ViewModelProvider(requireActivity()).get(CompetitionViewModel::class.java)
        val country = Utils.getCountry(locale)
        val language = Utils.getLanguage(locale)
        val version = Utils.getVersionCode()
        competitionViewModel.loadCoreData(
            country,
            1,
            language,
            version
        )

        // Uses the same fixed competition id that trackView reports. The cup group screen opens
        // from inside the observer, only after the competition data is non-null.
        competitionViewModel.getCompetition(4100).observe(
            this@CupMatchesFragment,
            Observer { data ->
                if (data.data != null) {
                    AppModule.firebase.analytics().currentOrigin = origin
                    nextLevelListener.openCupGroupFragment(
                        group, groupName, roundNumber, isFinal, showTable
                    )
                }
            })
    }

    override fun onMatchClicked(match: Match?, competitionId: Int) {

        // A null match is ignored.
        match?.apply {
            AppModule.firebase.analytics().currentOrigin = origin

            val intent = Intent(context, MatchDetailsActivity::class.java)
            // A competitionId extra on the activity's own launching intent wins over the one
            // passed in; if that extra is absent, getInt returns the passed id.
            intent.putExtra("competitionId", (requireActivity().intent?.extras?.getInt("competitionId", competitionId) ?: competitionId) as Serializable?)
            intent.putExtra("matchId", this.matchId)
            // Throws if the host is not a HomeActivity; records the selected bottom-nav item.
            intent.putExtra("previousNavId", (requireActivity() as HomeActivity).bottomNavView.selectedItemId)
            intent.putExtra("match", Gson().toJson(this))
            // Looks up the competition that contains the clicked match
            var competition: TodayCompetition? = null
            // The search stops at the first day whose competitions contain the match id;
            // return@let leaves the whole let block. If nothing matches, competition stays null
            // and the three extras below are omitted.
            cupMatchesViewModel!!.favoriteMatches.value?.let { result ->
                if (result.data != null) {
                    result.data!!.forEach { data ->
                        competition = data.competitions?.firstOrNull { todayCompetition ->
                            todayCompetition.matches.any { matchIteration ->
                                matchIteration.matchId == this.matchId
                            }
                        }
                        if (competition != null) {
                            return@let
                        }
                    }
                }
            }
            competition?.apply {
                intent.putExtra("competitionName", name)
                intent.putExtra("roundId", roundNumber)
                intent.putExtra("roundName", roundTitle)
            }
            startActivity(intent)
            // Replaces the default activity transition with fade animations.
            requireActivity().overridePendingTransition(
                com.belderex.R.anim.custom_fade_in,
                com.belderex.R.anim.custom_fade_out
            )
        }
    }

    fun scrollToTop() {
        recyclerView?.scrollToTop()
    }

    /**
     * Auto refresh is paused whenever the fragment pauses and resumed in onResume.
     */
    override fun onPause() {
        cupMatchesViewModel?.pauseAutoRefresh()
        super.onPause()
    }

    /**
     * Logs one page impression and also moves a notification from in-transit to arrived, except
     * when the view came from tab selection or swiping.
     */
    fun trackView(
        definedOrigin: String? = null
    ) {
        // Takes the round from the view model, which may differ from the argument when the model
        // is shared.
        roundNumber = cupMatchesViewModel?.roundNumber ?: roundNumber
        val adjust = AppModule.adjust
        adjust.trackEvent("")

        val firebase = AppModule.firebase.analytics()
        if (firebase.notificationState == firebase.NOTIFICATION_IN_TRANSIT
            && definedOrigin != "select_tab"
            && definedOrigin != "swipe_tab"
        ) {
            firebase.notificationState = firebase.NOTIFICATION_ARRIVED
        }

        // The reported round is roundNumber, else cupGroup, else nothing: a round of -1 with group
        // 3 reports 3, and -1 for both reports null.
        firebase.logPageImpression(
            screenName = screenName,
            origin = definedOrigin ?: firebase.currentOrigin,
            competition_id = 4100,
            round_number = (if (roundNumber == -1) cupGroup else roundNumber).takeIf { it != -1 },
            context = context
        )
    }

    override fun onResume() {
        super.onResume()
        cupMatchesViewModel?.resumeAutoRefresh()
        // Logs only when the fragment is both visible and focused, to avoid impressions for hidden
        // pages.
        if (fragmentIsVisible && hasFocus) {
            trackView()
        }
    }

    override fun regainedFocus() {
        super.regainedFocus()
        this.trackView()
    }

    /**
     * The hint can arrive before onCreate, when the view model is still null; the visibility flag
     * is stored either way, but the pause or resume call is skipped.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        fragmentIsVisible = isVisibleToUser
        if (isVisibleToUser) {
            cupMatchesViewModel?.resumeAutoRefresh()
        } else {
            cupMatchesViewModel?.pauseAutoRefresh()
        }
    }
}
