/*
 * Shows the match list for one competition inside a swipe-to-refresh list, fed by a
 * RoundsViewModel shared at activity scope. In onCreate the viewmodel's matches stream is passed
 * to updateContentAdsList, then reduced to its data list while stopping the spinner and showing an
 * error state, and observed to fill the MatchesAdapter. onCreateView wires the views that this
 * chain later touches. Refreshes come from swipe (manual), onResume (non-manual) and the error
 * retry, and visibility hints pause or resume auto refresh.
 */
package com.belderex.norverix.fragments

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
import com.belderex.norverix.R
import com.belderex.norverix.adapters.MatchesAdapter
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.core.CyreZaActivity
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource.Companion.State
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.preloadAllImages
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.disappear
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener
import com.belderex.updateContentAdsList

class MatchesFragment : Fragment() {

    private val TAG = "MatchesFragment"
    private lateinit var recyclerView: RecyclerView
    private var adapter: MatchesAdapter? = null
    private var errorTextView: TextView? = null
    private var isManualRefresh = false
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var competitionId = -1
    private var currentRound = -1
    private var roundsViewModel: RoundsViewModel? = null
    private lateinit var emptyState: EmptyStateView
    private var fragmentIsVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment has no arguments; a missing key yields 0, not
        // the -1 field default.
        competitionId = requireArguments().getInt("competitionId", 0)

        // The host activity must be a CyreZaActivity; any other host throws ClassCastException
        // here.
        val newsClickListener: OnNewsClickListener = activity as CyreZaActivity
        val matchClickListener: OnMatchClickListener = activity as CyreZaActivity

        adapter = MatchesAdapter(newsClickListener, matchClickListener)
        // Scoped to the activity, so every fragment of the same activity shares this viewmodel and
        // its matches data.
        roundsViewModel = ViewModelProvider(requireActivity()).get(RoundsViewModel::class.java)

        roundsViewModel!!.matches
            .map(
                { response ->
                    updateContentAdsList(
                        response,
                        adapter!!,
                        roundsViewModel!!.isManualRefresh
                    )
                }
            )
            .map {

                // Any finished state, success or error, ends the pull-to-refresh spinner; only
                // LOADING keeps it running.
                if (it.state != State.LOADING)
                    swipeRefreshLayout.isRefreshing = false
                if (it.state == State.ERROR) {
                    // On error the retry state appears only when there is nothing to show; if
                    // cached data exists the old list stays visible.
                    if (it.data.isNullOrEmpty()) {
                        emptyState.setToDataError { refresh() }
                    }
                }
                // Only the data list flows on, so the observer sees null or a list and never the
                // state.
                it.data
            }
        .getDistinct().observe(this,
            Observer {
                // Null data changes nothing on screen, while an empty list shows the default empty
                // state.
                it?.let {
                    if (it.isNotEmpty()) {
                        emptyState.disappear()
                        val list = CyreZaItemAdapter.createList(
                            it, requireContext(), screenName = "matches", competitionId = competitionId
                        )
                        // The manual-refresh flag from the viewmodel is passed through so the
                        // adapter can tell a user refresh from a background update.
                        adapter!!.setData(list, roundsViewModel!!.isManualRefresh, true)
                        recyclerView.preloadAllImages()
                    } else {
                        emptyState.setToDefault()
                    }
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.matches_fragment, container, false)

        recyclerView = view.findViewById(R.id.matches_recycler_view)
        errorTextView = view.findViewById(R.id.data_error_text_view)
        emptyState = view.findViewById(R.id.matches_empty_state)
        emptyState.disappear()
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(MaxWidthDecoration(8))
        // A fresh pool per fragment, so views are not reused across other lists.
        recyclerView.setRecycledViewPool(RecyclerView.RecycledViewPool())
        swipeRefreshLayout = view.findViewById(R.id.matches_swipe_refresh)
        // The spinner runs from creation until the first non-LOADING result arrives.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            // true marks this as a user-driven refresh, unlike the refresh(false) in onResume.
            roundsViewModel?.refresh(true)
            trackView("refresh")
        }
        recyclerView.adapter = adapter

        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView)
        return view
    }

    fun clear() {
        adapter?.clear(false)
    }

    override fun onResume() {
        super.onResume()
        roundsViewModel?.refresh(false)
        // fragmentIsVisible comes from setUserVisibleHint, so resuming a hidden page refreshes
        // data but logs no impression.
        if (fragmentIsVisible)
            trackView()
    }

    fun trackView(definedOrigin: String? = null) {
        AppModule.adjust.trackEvent("")
        // Round number is the second value of the selected round pair; -1 if the viewmodel, the
        // selection or its value is null.
        currentRound = roundsViewModel?.selectedRound?.value?.second ?: -1

        val analytics = AppModule.firebase.analytics()
        // Unset ids are sent as null: competitionId 5 with no selected round logs competition_id 5
        // and round_number null.
        analytics.logPageImpression(
            screenName = "matches",
            origin = definedOrigin ?: analytics.currentOrigin,
            competition_id = if (competitionId != -1) competitionId else null,
            round_number = if (currentRound != -1) currentRound else null,
            context = context
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        fragmentIsVisible = isVisibleToUser
        // Auto refresh runs only while this page is shown to the user and is paused as soon as it
        // is hidden.
        if (isVisibleToUser) {
            roundsViewModel?.resumeAutoRefresh()
        } else {
            roundsViewModel?.pauseAutoRefresh()
        }
    }

    fun refresh() {
        // Uses lateinit views, so it is valid only after onCreateView; it also serves as the retry
        // action for the error state.
        swipeRefreshLayout.isRefreshing = true
        roundsViewModel!!.refresh(true)
    }
}
