/*
 * Shows match statistics in a swipe-to-refresh list, fed by a StatisticsViewModel shared with the
 * host activity. onCreate reads the competition id and a Gson-serialized match from the arguments,
 * builds the adapter and subscribes to the view model's stats stream. Each emission first updates
 * the ads list and the spinner and error state, then distinct non-loading results that carry data
 * are rendered. That first step writes to swipeRefreshLayout and emptyStateView, which
 * onCreateView assigns. Loading starts only when something outside calls loadInitialData, and the
 * visibility hint decides whether onResume logs a page impression.
 */
package com.belderex.matchdetails.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belderex.AppModule
import com.belderex.core.CyreZaActivity
import com.belderex.core.CyreZaAdapter
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.disappear
import com.belderex.listeners.OnNewsClickListener
import com.belderex.matchdetails.R
import com.belderex.matchdetails.adapters.MatchStatsAdapter
import com.belderex.matchdetails.view_models.StatisticsViewModel
import com.belderex.models.Match
import com.belderex.models.coredata.ResponseData
import com.belderex.updateContentAdsList
import com.google.gson.Gson
import java.util.Locale

class StatisticsFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    lateinit var statsViewModel: StatisticsViewModel
    var adapter: MatchStatsAdapter? = null
    private lateinit var errorView: TextView
    lateinit var emptyStateView: EmptyStateView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private var competitionId = -1
    private var match: Match? = null

    /**
     * Set by loadInitialData, which therefore sends its request at most once; refresh() is ignored
     * until it is true.
     */
    private var initialDataLoaded = false

    /**
     * True once the latest stats emission is not LOADING, so a recreated view does not show a
     * spinner for data that has already arrived.
     */
    private var statsSettled = false

    /**
     * Mirrors the visibility hint so that onResume logs an impression only while the user can see
     * this page.
     */
    private var fragmentIsVisible = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        fragmentIsVisible = isVisibleToUser
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireArguments().let {
            // A missing key falls back to -1, which trackView reports as null.
            competitionId = it.getInt("competitionId", -1)
            val serializedMatch = it.getString("match")

            if (serializedMatch != null) {
                match = Gson().fromJson(serializedMatch, Match::class.java)
            }
        }

        // The host activity must be both a CyreZaActivity and an OnNewsClickListener, or these
        // casts throw.
        val onNewsClickListener = activity as CyreZaActivity as OnNewsClickListener
        adapter = MatchStatsAdapter(onNewsClickListener)

        // Scoped to the activity, so this view model instance and its stats are shared with the
        // activity's other fragments and outlive a recreation of this fragment.
        statsViewModel = ViewModelProvider(requireActivity()).get(
            StatisticsViewModel::class.java
        )
        statsViewModel.statsList
            .map {
                updateContentAdsList(it, adapter!!, statsViewModel.isManualRefresh())

                statsSettled = it.state !== Resource.Companion.State.LOADING
                if (it.state !== Resource.Companion.State.LOADING) {
                    swipeRefreshLayout.isRefreshing = false
                }

                // The error screen appears only when there is nothing to show: null data gives
                // null != false, which is true, and an empty list also passes, but an ERROR that
                // still carries three items keeps the list on screen.
                if (it.state === Resource.Companion.State.ERROR && (it.data?.isEmpty() != false)) {
                    emptyStateView.setToDataError { refresh() }
                }
                it
            }
            .getDistinct() // you will get distinct events
            .observe(this, Observer {
                // Loading emissions and those without data leave the list as it is; items of type
                // "match" are dropped before building, and the match id falls back to -1 when no
                // match was passed.
                if (it?.data != null && it.state != Resource.Companion.State.LOADING) {
                    emptyStateView.disappear()

                    (adapter!! as CyreZaAdapter).setData(
                        CyreZaItemAdapter.createList(
                            it.data!!.filter { d -> d.type != "match" },
                            requireContext(),
                            screenName = "match_stats",
                            competitionId = competitionId,
                            matchId = if (match != null) match!!.matchId.toInt() else -1
                        ), statsViewModel.isManualRefresh()
                    )
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.statistics_fragment, container, false)

        recyclerView = view.findViewById(R.id.match_stats_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(MaxWidthDecoration(8))

        emptyStateView = view.findViewById(R.id.stats_empty_state)
        emptyStateView.disappear()

        errorView = view.findViewById(R.id.error_text_view)

        swipeRefreshLayout = view.findViewById(R.id.stats_swipe_refresh)
        // The spinner stays on until a non-LOADING state arrives, unless one already has.
        swipeRefreshLayout.isRefreshing = !statsSettled

        // A pull goes straight to the view model rather than through refresh(), so it is not
        // blocked by the initialDataLoaded check, and it is logged with origin "refresh".
        swipeRefreshLayout.setOnRefreshListener {
            statsViewModel.refresh(showLoader = true)
            trackView("refresh")
        }

        recyclerView.adapter = adapter

        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView)

        return view
    }

    /**
     * Shows the spinner and asks the view model to repeat the request; before loadInitialData
     * there is no request to repeat, so it returns early.
     */
    fun refresh() {
        if (!initialDataLoaded) {
            return
        }

        swipeRefreshLayout.isRefreshing = true
        statsViewModel.refresh(showLoader = true)
    }

    fun loadInitialData() {
        if (initialDataLoaded) {
            return
        }

        val locale = Locale.getDefault()
        // Country and language come from the device's default locale.
        statsViewModel.init(Utils.getCountry(locale), 1, Utils.getLanguage(locale), Utils.getVersionCode())

        // Reads the ids straight from the arguments, where a missing key yields 0 rather than the
        // -1 fallback used in onCreate.
        statsViewModel.loadStatistics(
            requireArguments().getInt("competitionId"),
            requireArguments().getLong("matchId")
        )
        initialDataLoaded = true
    }

    override fun onResume() {
        super.onResume()

        if (fragmentIsVisible) {
            trackView()
        }
    }

    /**
     * Logs a "match_stats" page impression; the origin defaults to the analytics' current origin,
     * a competition id of -1 becomes null, and the match id and status are null when no match was
     * passed.
     */
    fun trackView(
        definedOrigin: String? = null
    ) {
        AppModule.adjust.trackEvent("")

        AppModule.firebase.analytics().let {
            val origin = definedOrigin ?: it.currentOrigin

            val competitionVal = (if (competitionId != -1) competitionId else null)
            val matchIdVal = match?.matchId?.toInt()
            val matchStateVal = match?.status

            it.logPageImpression(
                "match_stats",
                origin,
                matchIdVal,
                null,
                competitionVal,
                matchStateVal,
                null,
                null,
                null,
                null,
                context
            )
        }
    }
}
