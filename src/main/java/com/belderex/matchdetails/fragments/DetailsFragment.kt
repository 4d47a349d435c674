/*
 * Shows a match's detail rows, fed by a view model that the fragment shares with its host
 * activity. In onCreate the arguments are read and the adapter is built. The view model's details
 * stream then passes through an ad-update step and a state step that drives the spinner and error
 * view. That result is zipped with the view model's match before the rows are handed to the
 * adapter. The lifecycle callbacks and the visibility hint pause or resume the view model's
 * auto-refresh and log page impressions.
 */
package com.belderex.matchdetails.fragments

import android.os.Bundle
import android.util.Log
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
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.map
import com.belderex.core.util.zip
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.disappear
import com.belderex.listeners.OnNewsClickListener
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.matchdetails.R
import com.belderex.matchdetails.adapters.MatchDetailsAdapter
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.models.Match
import com.belderex.updateContentAdsList
import com.google.gson.Gson

class DetailsFragment : Fragment() {

    lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var errorView: TextView
    lateinit var emptyStateView: EmptyStateView
    private lateinit var recyclerView: RecyclerView

    private var detailsViewModel: MatchDetailsViewModel? = null
    private var adapter: MatchDetailsAdapter? = null
    /**
     * -1 marks a missing competition; trackView reports it as null.
     */
    private var competitionId: Int = -1
    /**
     * Parsed from the arguments and used only for analytics; the rows take their team ids from the
     * view model's match instead.
     */
    private var match: Match? = null

    /**
     * Set only by setUserVisibleHint; onResume logs an impression only while it is true.
     */
    private var fragmentIsVisible = false
    /**
     * Remembers whether the latest resource had left LOADING, so a view recreated after data
     * arrived does not show the spinner again.
     */
    private var detailsSettled = false

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt falls back to -1 when the key is absent.
        competitionId = requireArguments().getInt("competitionId", -1)
        match = Gson().fromJson(requireArguments().getString("match"), Match::class.java)

        // The host activity must be both a MatchDetailsActivity and a CyreZaActivity
        // implementing OnNewsClickListener, or these casts throw.
        adapter = MatchDetailsAdapter(requireContext(), (activity as CyreZaActivity) as OnNewsClickListener, activity as MatchDetailsActivity)

        // Scoped to the activity, so the view model outlives this fragment and is shared with
        // whatever else in that activity asks for it.
        detailsViewModel = ViewModelProvider(requireActivity()).get(MatchDetailsViewModel::class.java)
        // The first step passes each resource through updateContentAdsList, together with the
        // adapter and the manual-refresh flag, and passes its result on.
        detailsViewModel!!.detailsList.map { resource ->
            updateContentAdsList(resource, adapter!!, detailsViewModel!!.isManualRefresh)
        }.map { resource ->
            detailsSettled = resource.state != Resource.Companion.State.LOADING
            if (resource.state != Resource.Companion.State.LOADING)
                swipeRefresh.isRefreshing = false
            if (resource.state == Resource.Companion.State.ERROR
                && (resource.data == null || resource.data!!.isEmpty()))
                emptyStateView.setToDataError { refresh() }
            resource
        }.zip(detailsViewModel!!.match).observe(this, Observer { (it, _) ->
            Log.d("DETAILS_AD", "DetailsFragment: observing . . .")
            // Rows need the match's home and away team ids, so nothing is rendered until both the
            // details and the match are loaded. The zip runs this again when either one changes.
            if (it.data == null || it.state == Resource.Companion.State.LOADING
                    || detailsViewModel!!.match.value == null
                    || detailsViewModel!!.match.value!!.data == null)
                return@Observer
            Log.d("DETAILS_AD", "DetailsFragment: data is good")
            emptyStateView.disappear()
            // The whole list is rebuilt from the details and the match's team and match ids, then
            // given to the adapter with the manual-refresh flag.
            adapter!!.setData(CyreZaItemAdapter.createList(it.data!!,
                    requireContext(), (detailsViewModel!!.match.value!!.data!! as Match).homeTeamId,
                    (detailsViewModel!!.match.value!!.data!! as Match).awayTeamId, screenName = "match_details", competitionId = competitionId, matchId = (detailsViewModel!!.match.value!!.data!! as Match).matchId.toInt()),
                    detailsViewModel!!.isManualRefresh)
        })
    }

    override
    fun onCreateView(inflater: LayoutInflater,
                     container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Log.d("DETAILS_AD", "DetailsFragment: onCreateView()")
        val v = inflater.inflate(R.layout.match_details_fragment, container, false)

        errorView = v.findViewById(R.id.error_text_view)
        emptyStateView = v.findViewById(R.id.details_empty_state)
        // Hidden at first; only the error branch in onCreate's chain brings it back.
        emptyStateView.disappear()

        recyclerView = v.findViewById(R.id.match_details_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(MaxWidthDecoration(8))

        swipeRefresh = v.findViewById(R.id.match_details_swipe_refresh)
        // The spinner shows until a resource that is not LOADING arrives, unless one already has.
        swipeRefresh.isRefreshing = !detailsSettled
        // Swiping already shows the spinner, so this only asks for a manual refresh and logs an
        // impression with origin "refresh".
        swipeRefresh.setOnRefreshListener {
            detailsViewModel?.refresh(true)
            trackView("refresh")
        }

        // The adapter is built in onCreate, so a recreated view reuses the same instance and its
        // rows.
        recyclerView.adapter = adapter

        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView)
        return v
    }

    /**
     * Used by the error view's retry, which is not a swipe, so the spinner must be shown by hand;
     * the next non-LOADING resource clears it.
     */
    fun refresh() {
        swipeRefresh.isRefreshing = true
        detailsViewModel?.refresh(true)
    }

    override
    fun onResume() {
        super.onResume()
        Log.d("DETAILS_AD", "DetailsFragment: onResume()")

        if (fragmentIsVisible)
            trackView()

        detailsViewModel?.resumeAutoRefresh()
    }

    override
    fun onPause() {
        Log.d("DETAILS_AD", "DetailsFragment: onPause()")
        detailsViewModel?.pauseAutoRefresh()
        super.onPause()
    }

    /**
     * The origin falls back to the analytics' current origin. The match id and status come from
     * the argument match, and competitionId -1 becomes null.
     */
    fun trackView(definedOrigin: String? = null) {
        AppModule.adjust.trackEvent("")
        val analytics = AppModule.firebase.analytics()
        analytics.logPageImpression("match_details",
                                    origin = definedOrigin
                                             ?: analytics.currentOrigin,
                                    detailsId = match?.matchId?.toInt(),
                                    competition_id = competitionId.takeUnless { it == -1 },
                                    matchStatus = match?.status,
                                    context = context)
    }

    override
    /**
     * This is the only place that changes fragmentIsVisible. Auto-refresh follows the visibility
     * hint here, while onResume and onPause handle the lifecycle; the safe calls cover a hint that
     * arrives before onCreate has set the view model.
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        fragmentIsVisible = isVisibleToUser

        if (isVisibleToUser)
            detailsViewModel?.resumeAutoRefresh()
        else
            detailsViewModel?.pauseAutoRefresh()
    }
}
