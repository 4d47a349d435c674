/*
 * Shows a competition's scorers list in a swipe-to-refresh RecyclerView, fed by a ScorersViewModel
 * shared at activity scope. In onCreate, the fragment builds the adapter and subscribes to the
 * view model's scorers stream. Each Resource is passed through updateContentAds, then used to set
 * the spinner and empty state. Only its payload goes on, deduplicated by getDistinct, and is
 * turned into list items for the adapter. Lifecycle callbacks and the visibility hint pause and
 * resume the view model's auto refresh and log page impressions.
 */
package com.belderex.norverix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belderex.AppModule
import com.belderex.norverix.R
import com.belderex.norverix.adapters.ScorersAdapter
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.core.CyreZaActivity
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.disappear
import com.belderex.core.util.ui.scrollToTop
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener
import com.belderex.updateContentAds

class ScorersFragment : Fragment() {
    private var scorersViewModel: ScorersViewModel? = null
    private var recyclerView: RecyclerView? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var emptyState: EmptyStateView

    private var adapter: ScorersAdapter? = null
    private lateinit var errorTextView: TextView

    /**
     * Written only by setUserVisibleHint, so it stays false if the host never sends a visibility
     * hint.
     */
    private var fragmentIsVisible = false

    /**
     * -1 is the value trackView treats as no competition and omits from analytics.
     */
    private var competitionId = -1
    private var screenName = "scorers"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments, so callers must
        // always supply a bundle.
        competitionId = requireArguments().getInt("competitionId", 0)
        screenName = requireArguments().getString("screen_name", screenName)
        adapter = ScorersAdapter(
            (activity as CyreZaActivity) as OnNewsClickListener,
            (activity as CyreZaActivity) as OnMatchClickListener
        )

        // Scoping to the activity lets the view model and its last scorers value outlive this
        // fragment's view, which onCreateView relies on to set the initial spinner.
        scorersViewModel = ViewModelProvider(requireActivity()).get(ScorersViewModel::class.java)

        // The mapping lambdas touch emptyState, which is lateinit and assigned only in
        // onCreateView, so values must not reach them before the view exists.
        scorersViewModel!!.scorers
            .map { updateContentAds(it, adapter!!, scorersViewModel!!.isManualRefresh) }
            .map {
                if (it.state != Resource.Companion.State.LOADING) {
                    swipeRefreshLayout?.isRefreshing = false
                }
                // Show the retry state only when loading failed and nothing can be displayed
                if (it.state == Resource.Companion.State.ERROR) {
                    // The check is true for a null Resource payload, a null inner list or an empty
                    // list. For example, an error that still carries three cached scorers leaves
                    // the list on screen.
                    if (it.data?.data?.isEmpty() != false) {
                        emptyState.setToDataError { refresh() }
                    }
                } else if (!it.data?.data.isNullOrEmpty()) {
                    emptyState.disappear()
                }

                // Only the payload continues, so a change from LOADING to SUCCESS with an equal
                // payload can be dropped by getDistinct and not rebuild the list.
                it.data
            }
            .getDistinct()
            .observe(
                this@ScorersFragment,
                { response ->
                    response?.let {
                        // isManualRefresh is passed through so the adapter can treat
                        // user-triggered reloads differently from automatic ones.
                        adapter!!.setData(
                            CyreZaItemAdapter.createList(
                                it.data,
                                requireContext(),
                                screenName = screenName,
                                competitionId = competitionId
                            ), scorersViewModel!!.isManualRefresh
                        )
                    }
                }
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.scorers_fragment, container, false)

        recyclerView = rootView.findViewById(R.id.scorers_recycler_view)
        errorTextView = rootView.findViewById(R.id.data_error_text_view)
        emptyState = rootView.findViewById(R.id.scorer_empty_state)
        emptyState.disappear()
        recyclerView!!.let {
            it.setHasFixedSize(false)
            it.layoutManager = LinearLayoutManager(activity)
            it.addItemDecoration(
                MaxWidthDecoration(
                    8
                )
            )
        }

        swipeRefreshLayout = rootView.findViewById(R.id.scorers_swipe_refresh)
        // The spinner shows from view creation until the first non-loading state clears it, unless one is already there.
        swipeRefreshLayout!!.isRefreshing = scorersViewModel?.scorers?.value.let {
            it == null || it.state == Resource.Companion.State.LOADING
        }

        swipeRefreshLayout!!.setOnRefreshListener {
            // A swipe is logged with the origin "refresh", unlike the retry button path in
            // refresh().
            scorersViewModel?.refresh(true)
            trackView("refresh")
        }

        recyclerView!!.adapter = adapter

        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView!!)

        return rootView
    }

    fun refresh() {
        swipeRefreshLayout?.isRefreshing = true
        scorersViewModel?.refresh(true)
    }

    override fun onResume() {
        super.onResume()
        // Page impressions are logged on resume only for the visible page, while auto refresh
        // resumes either way.
        if (fragmentIsVisible) {
            trackView()
        }
        scorersViewModel?.resumeAutoRefresh()
    }

    override fun onPause() {
        scorersViewModel?.pauseAutoRefresh()
        super.onPause()
    }

    /**
     * Without an explicit origin, the analytics object's current origin is used.
     */
    fun trackView(definedOrigin: String? = null) {
        AppModule.adjust.trackEvent("")

        val analytics = AppModule.firebase.analytics()
        analytics.logPageImpression(
            screenName,
            origin = definedOrigin ?: analytics.currentOrigin,
            competition_id = competitionId.takeIf { id -> id != -1 },
            context = context
        )
    }

    fun scrollToTop() {
        recyclerView?.let {
            it.scrollToTop()
        }
    }

    /**
     * This can run before onCreate, when scorersViewModel is still null, in which case the pause
     * or resume calls do nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        fragmentIsVisible = isVisibleToUser
        if (isVisibleToUser)
            scorersViewModel?.resumeAutoRefresh()
        else
            scorersViewModel?.pauseAutoRefresh()
    }
}
