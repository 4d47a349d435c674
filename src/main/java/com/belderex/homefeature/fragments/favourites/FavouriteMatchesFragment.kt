/*
 * Shows the user's favourite matches in a list, with pull-to-refresh, an error text and an
 * empty-state text. onCreate gets the view model and maps its favoriteMatches resource. The
 * mapping sets the refresh spinner and error visibility, and the observer builds or updates the
 * adapter, scrolls to a flagged day and toggles the empty state; onCreate then starts the first
 * load. Because the fragment is the observer's owner, values arrive only once it is started, after
 * onCreateView has set the lateinit views the mapping touches. Match clicks open a details screen
 * with extras taken from the current data, and competition clicks resolve a Competition through an
 * activity-scoped view model before handing it to the activity.
 */
package com.belderex.homefeature.fragments.favourites

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belderex.AppModule
import com.belderex.norverix.CompetitionViewModel
import com.belderex.core.CyreZaActivity
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.map
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.smoothScrollTo
import com.belderex.homefeature.FavoriteMatchesViewModel
import com.belderex.homefeature.HomeActivity
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.FavouriteMatchesAdapter
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener
import com.belderex.listeners.TodayOnClickListener
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.models.Match
import com.belderex.models.TodayCompetition
import com.belderex.models.coredata.Competition
import com.google.gson.Gson
import java.util.Locale

class FavouriteMatchesFragment : Fragment(),
    TodayOnClickListener, OnMatchClickListener {

    private var favoriteMatchesViewModel: FavoriteMatchesViewModel? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var errorTextView: TextView
    private var adapter: FavouriteMatchesAdapter? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var noMatchesTextView: TextView
    private var locale: Locale? = null
    /**
     * Three-state scroll flag: null means the first placement, which jumps instantly; true, set by
     * a non-pull refresh, means a smooth scroll; false means scrolling is done until refresh()
     * re-arms it.
     */
    private var initialScroll: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        favoriteMatchesViewModel =
            ViewModelProvider(this)[FavoriteMatchesViewModel::class.java]
        // Runs on every emission: the spinner stops on any non-loading state, and the error text
        // shows only for ERROR while the adapter holds no items, so data already shown stays
        // visible after a failed reload.
        favoriteMatchesViewModel!!.favoriteMatches.map {
            if (it.state != Resource.Companion.State.LOADING) {
                swipeRefreshLayout.isRefreshing = false
            }
            errorTextView.isVisible =
                it.state == Resource.Companion.State.ERROR && adapter?.items.isNullOrEmpty()
            // Null data maps to null, which the observer's let skips, leaving the list untouched.
            it.data
        }.observe(this) { matches ->
            matches?.let { it ->
                val list =
                    CyreZaItemAdapter.createList(it, requireContext(), screenName = "team_matches")
                // The adapter is created once and kept across view recreation; later emissions
                // hand the new list to setData instead.
                if (adapter == null) {
                    adapter = FavouriteMatchesAdapter(
                        list,
                        this,
                        this,
                        (activity as CyreZaActivity) as OnNewsClickListener
                    )
                    recyclerView.adapter = adapter
                } else {
                    adapter!!.setData(list, false)
                }
                // Scroll to the entry just before the item marked for scrolling
                list.forEachIndexed { index, item ->
                    if (item is CyreZaItemAdapter.TodayItem && item.scrollTo && initialScroll != false) {
                        if (initialScroll == null) {
                            recyclerView.scrollToPosition(
                                (index - 1).coerceAtLeast(0)
                            )
                        } else {
                            recyclerView.smoothScrollTo((index - 1).coerceAtLeast(0))
                        }
                        initialScroll = false
                    }
                }

                // An empty list hides the RecyclerView and shows the no-matches text; otherwise
                // the reverse.
                if (list.isEmpty()) {
                    recyclerView.isVisible = false
                    noMatchesTextView.isVisible = true
                } else {
                    recyclerView.isVisible = true
                    noMatchesTextView.isVisible = false
                }
            }
        }
        // Read once here and reused by onCompetitionClicked for its own load request.
        locale = resources.configuration.locale
        favoriteMatchesViewModel!!.loadFavoriteMatches(
            Utils.getCountry(locale!!),
            1,
            Utils.getLanguage(locale!!),
            Utils.getVersionCode()
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_favorite_matches, container, false)
        activity?.invalidateOptionsMenu()
        recyclerView = view.findViewById(R.id.favorite_matches_list)
        errorTextView = view.findViewById(R.id.data_error_text_view)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(MaxWidthDecoration(8))
            // Reattaches the kept adapter when the view is recreated; on the first creation this
            // is null until data arrives.
            adapter = this@FavouriteMatchesFragment.adapter
        }
        noMatchesTextView = view.findViewById(R.id.no_matches_text_view)
        swipeRefreshLayout = view.findViewById(R.id.favorite_matches_swipe_refresh)
        // The spinner shows at once and is cleared by the mapping in onCreate on the first
        // non-loading state.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            refresh(true)
        }
        return view
    }

    /**
     * The default call re-arms the smooth scroll to the flagged day; a pull-to-refresh leaves
     * initialScroll as it is, so the list keeps its position.
     */
    fun refresh(pullToRefresh: Boolean = false) {
        if (!pullToRefresh) {
            initialScroll = true
        }
        favoriteMatchesViewModel!!.refresh()
        swipeRefreshLayout.isRefreshing = true
        AppModule.firebase.analytics().logPageImpression("team_matches", "refresh", context = context)
    }

    override fun onCompetitionClicked(competitionId: Int) {
        // The activity must implement HomeItemListener.View, and onHomeItemClicked below is called
        // on it.
        with(activity as HomeItemListener.View) {
            val competitionViewModel =
                ViewModelProvider(requireActivity())[CompetitionViewModel::class.java].apply {
                    loadCoreData(
                        Utils.getCountry(
                            locale!!
                        ), 1, Utils.getLanguage(locale!!), Utils.getVersionCode()
                    )
                }
            val competitionLiveData = competitionViewModel.getCompetition(competitionId)
            // Emissions without data keep the observer waiting; the first one with a Competition
            // removes it, so onHomeItemClicked fires once per click.
            competitionLiveData.observe(this@FavouriteMatchesFragment, object : Observer<Resource<Competition>> {
                override fun onChanged(resource: Resource<Competition>) {
                    resource.data?.let { competition ->
                        competitionLiveData.removeObserver(this)
                        AppModule.firebase.analytics().currentOrigin = "team_matches"
                        onHomeItemClicked(competition)
                    }
                }
            })
        }
    }

    override fun onMatchClicked(match: Match?, competitionId: Int) {
        match?.let {
            AppModule.firebase.analytics().currentOrigin = "team_matches"
            val intent = Intent(context, MatchDetailsActivity::class.java)
            // A competitionId in the activity's intent extras wins; the argument is used when
            // there are no extras or the key is missing.
            intent.putExtra("competitionId", requireActivity().intent?.extras?.getInt(
                "competitionId", competitionId) ?: competitionId)
            intent.putExtra("matchId", it.matchId)
            intent.putExtra("previousNavId", (requireActivity() as HomeActivity).bottomNavView.selectedItemId)
            intent.putExtra("match", Gson().toJson(match))
            var todayCompetition: TodayCompetition? = null
            // Searches the current data day by day for the first competition that contains a match
            // with the clicked matchId. If none is found, the name and round extras are left out.
            favoriteMatchesViewModel!!.favoriteMatches.value?.let {
                if(it.data !=null){
                    for (todayMatch in it.data!!) {
                        todayCompetition = todayMatch.competitions?.find { competition -> competition.matches.any { competitionMatch -> competitionMatch.matchId == match.matchId } }
                        if(todayCompetition != null){
                            break
                        }
                    }
                }
            }
            todayCompetition?.let { todayCompetitionObject ->
                intent.putExtra("competitionName", todayCompetitionObject.name)
                intent.putExtra("roundId", todayCompetitionObject.roundNumber)
                intent.putExtra("roundName", todayCompetitionObject.roundTitle)
            }
            startActivity(intent)
            requireActivity().overridePendingTransition(
                com.belderex.R.anim.custom_fade_in,
                com.belderex.R.anim.custom_fade_out
            )
        }
    }

    override fun onPause() {
        // Auto refresh stops before the fragment pauses and resumes in onResume after it is active
        // again.
        favoriteMatchesViewModel?.pauseAutoRefresh()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        favoriteMatchesViewModel?.resumeAutoRefresh()
        AppModule.adjust.trackEvent("")
        // Logs a page impression on every resume, using whatever origin was last stored, such as
        // the one set by the click handlers above.
        with(AppModule.firebase.analytics()){
            logPageImpression("team_matches", currentOrigin, context = this@FavouriteMatchesFragment.context)
        }
    }
}
