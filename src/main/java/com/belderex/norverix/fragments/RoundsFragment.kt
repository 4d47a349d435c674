/*
 * Shows the rounds of one competition as a vertical list, driven by a RoundsViewModel shared
 * across the activity. onCreate subscribes to the view model's rounds stream. Each value toggles
 * the error text, and each non-null response rebuilds the list and scrolls to the selected or
 * current round. The observer touches views that onCreateView assigns, so it relies on values
 * arriving only once the fragment's lifecycle has started. Clicks send a round back to the view
 * model, and resume and pause start and stop its auto-refresh.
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
import com.belderex.AppModule
import com.belderex.CyreZaAnalytics
import com.belderex.norverix.R
import com.belderex.norverix.adapters.RoundsAdapter
import com.belderex.norverix.interfaces.OnRoundsClickListener
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.core.util.Resource
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.models.MatchesResponse
import com.belderex.models.coredata.ResponseData

class RoundsFragment: Fragment(), OnRoundsClickListener {

    lateinit var linearLayoutManager : LinearLayoutManager
    private var adapter : RoundsAdapter? = null
    /**
     * Count of leading rounds hidden from the list: 3 on final-rounds screens, otherwise 0. It is
     * added back on click and subtracted when scrolling, so list positions line up with the full
     * round numbering.
     */
    private var offset = 0
    private lateinit var recyclerView: RecyclerView

    private lateinit var errorTextView: TextView

    private lateinit var roundsViewModel : RoundsViewModel
    /**
     * Set by setUserVisibleHint; onResume logs an impression only while this is true.
     */
    private var fragment_is_visible = false
    private var competitionId: Int = -1
    private var screenName = "rounds"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        competitionId = requireArguments().getInt("competitionId", 0)
        val is_final_rounds = requireArguments().getBoolean("is_final_rounds", false)
        if(is_final_rounds) offset=3
        screenName = requireArguments().getString("screen_name", screenName)
        // Scoped to the activity, so the selected round is shared with other fragments that use
        // the same activity.
        roundsViewModel = ViewModelProvider(requireActivity()).get(RoundsViewModel::class.java)
        roundsViewModel.rounds.map {
            // error text only shows while there is nothing to display
            errorTextView.visibility = if (it.state == Resource.Companion.State.ERROR && (adapter?.items?.isEmpty() ?: true)){
                View.VISIBLE
            } else {
                View.GONE
            }
            it.data
        }
            .getDistinct()
            .observe(this, object: Observer<MatchesResponse?> {
                override fun onChanged(value: MatchesResponse?) {
                if (value != null) {
                    for (round: ResponseData in value.roundMatches) {
                        if (round.type == "matches") {
                            break
                        }
                    }
                    val roundDetails = value.roundDetails
                    // With no selection yet, the list highlights the response's current round.
                    val selectedRound: Int = roundsViewModel.selectedRound.value?.second ?: value.currentRound
                    val list = RoundsAdapter.createList(
                            roundDetails,
                            selectedRound,
                            value.currentRound,
                            value.selectableRounds
                        )

                    val listWifFinal = if (is_final_rounds)
                        // Example: with offset 3 and rounds 1 to 10, the list starts at round 4.
                        list.drop(offset)
                    else list

                    // The first response creates and attaches the adapter. Later responses replace
                    // its items in place, so the RecyclerView keeps the same adapter.
                    if (adapter == null) {
                        adapter = RoundsAdapter(listWifFinal, this@RoundsFragment)
                        recyclerView.adapter = adapter
                    } else {
                        adapter!!.setData(listWifFinal, false)
                    }
                    val offset: Int =
                        resources.getDimensionPixelSize(R.dimen.offset_for_round_scroll) * 2
                    // A selected value of -1 means jump to the current round. Subtracting one
                    // turns the round into an index. Example: selected round 7 on a final-rounds
                    // screen scrolls to (7 - 1) - 3 = 3.
                    val to_position =
                        if (roundsViewModel.selectedRound.value != null &&roundsViewModel.selectedRound.value!!.second == -1)
                            value.currentRound-1
                        else (roundsViewModel.selectedRound.value?.second ?: value.currentRound)-1
                    linearLayoutManager.scrollToPositionWithOffset(
                        to_position - this@RoundsFragment.offset,
                        offset
                    )
                }
                }

            })

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.rounds_fragment, container, false)
        recyclerView = rootView.findViewById(R.id.rounds_recycler_view)
        errorTextView = rootView.findViewById(R.id.data_error_text_view)
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        // Reattaches an existing adapter when the view is recreated; it is still null before the
        // first response.
        recyclerView.adapter = adapter

        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView)
        return rootView
    }

    override fun onRoundClicked(roundNumber: Int) {
        AppModule.firebase.analytics().originIsSelectRound = true
        // Adds the hidden leading rounds back, so the view model receives a number in the full
        // round numbering.
        roundsViewModel.setSelectedRound((roundNumber + offset))
        AppModule.firebase.loadInterstitial("select-round")
    }

    override fun onResume() {
        super.onResume()
        if (fragment_is_visible) {
            trackView()
        }
        // Auto-refresh runs only between onResume and onPause.
        roundsViewModel.resumeAutoRefresh()
    }

    override fun onPause() {
        roundsViewModel.pauseAutoRefresh()
        super.onPause()
    }

    fun trackView(definedOrigin: String? = null) {
        AppModule.adjust.trackEvent("")
        val analytics: CyreZaAnalytics = AppModule.firebase.analytics()
        // Skips the impression whenever notificationState differs from NOTIFICATION_NULL.
        if(analytics.notificationState != analytics.NOTIFICATION_NULL)
            return
        val orig = definedOrigin ?: analytics.currentOrigin
        analytics.logPageImpression(screenName,
            orig, competition_id = if(competitionId == -1) null else competitionId, context = context)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only records visibility; logging waits for the next onResume.
        fragment_is_visible = isVisibleToUser
    }
}
