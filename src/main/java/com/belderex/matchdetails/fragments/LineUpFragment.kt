/*
 * Shows a match's line-up in a swipe-to-refresh list backed by a LineUpViewModel shared with the
 * host activity. onCreate reads competitionId and a JSON-encoded Match from the arguments, builds
 * the adapter and subscribes to the view model's response stream. That stream toggles the spinner
 * and error state and feeds non-"match" entries into the adapter. Its callbacks use views that
 * onCreateView binds. loadInitialData has to run once before refresh does anything, and page
 * impressions are logged on resume or swipe.
 */
package com.belderex.matchdetails.fragments

import android.content.Context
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
import com.belderex.updateContentAdsList
import com.belderex.AppModule
import com.belderex.core.CyreZaActivity
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.disappear
import com.belderex.listeners.OnNewsClickListener
import com.belderex.matchdetails.R
import com.belderex.matchdetails.adapters.LineUpParentAdapter
import com.belderex.matchdetails.view_models.LineUpViewModel
import com.belderex.models.Match
import com.google.gson.Gson

class LineUpFragment : Fragment() {

    companion object {
        /**
         * Fallback extra layout space in pixels, used by PreCachingLayoutManager when it is given
         * no positive value.
         */
        private const val DEFAULT_EXTRA_LAYOUT_SPACE = 600
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var errorView: TextView
    lateinit var emptyStateView: EmptyStateView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var adapter: LineUpParentAdapter? = null

    lateinit var lineUpViewModel: LineUpViewModel
    /**
     * -1 marks a missing competition id, and trackView then sends null instead of it.
     */
    private var competitionId = -1
    private var match: Match? = null

    /**
     * Set from setUserVisibleHint, and onResume tracks the page only while this is true.
     */
    private var fragmentIsVisible = false
    /**
     * Keeps loadInitialData to a single run, and makes refresh a no-op until that run has
     * happened.
     */
    private var initialDataLoaded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        competitionId = requireArguments().getInt("competitionId", -1)
        // The Match is decoded from the JSON string stored under "match"; its matchId feeds both
        // the line-up list and analytics.
        match = Gson().fromJson(requireArguments().getString("match"), Match::class.java)

        // The host activity must be a CyreZaActivity that also implements OnNewsClickListener,
        // or these casts throw.
        val matchActivity = activity as CyreZaActivity
        adapter = LineUpParentAdapter(matchActivity as OnNewsClickListener)

        // Scoped to the activity, so other fragments of that activity share this view model and
        // its response.
        lineUpViewModel = ViewModelProvider(requireActivity()).get(LineUpViewModel::class.java)

        // These side effects update the ad list, the spinner and the error state before the
        // observer below rebuilds the line-up.
        val matchDetailsResponse = lineUpViewModel.lineUpResponse.map {
            updateContentAdsList(it, adapter!!, lineUpViewModel.isManualRefresh)
            // Any non-loading state, success or error, ends the refresh animation.
            if (it.state != Resource.Companion.State.LOADING) {
                swipeRefreshLayout.isRefreshing = false
            }
            // Show the error state with a retry action only when there is nothing to display
            if (it.state == Resource.Companion.State.ERROR && it.data == null) {
                emptyStateView.setToDataError { refresh() }
            }
            it
        }.getDistinct()
        // Loading emissions are skipped, so a reload keeps showing the previous list until new
        // data arrives.
        matchDetailsResponse.observe(this, Observer {
            if (it.data != null && it.state != Resource.Companion.State.LOADING) {
                emptyStateView.disappear()
                // Entries of type "match" are dropped, and only the rest become line-up rows.
                val lineUpList = it.data!!.filter { responseData ->
                    responseData.type != "match"
                }
                // A missing match passes -1 as the match id.
                val lineUpParentItems = LineUpParentAdapter.createList(
                    lineUpList, requireContext(),
                    competitionId = competitionId,
                    matchId = match?.matchId?.toInt() ?: -1
                )
                adapter!!.setData(lineUpParentItems, lineUpViewModel.isManualRefresh)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.details_line_up_fragment, container, false)

        errorView = view.findViewById(R.id.error_text_view)
        recyclerView = view.findViewById(R.id.match_lineup_recycler_view)
        emptyStateView = view.findViewById(R.id.lineup_empty_state)
        emptyStateView.disappear()
        swipeRefreshLayout = view.findViewById(R.id.match_lineup_swipe_refresh)
        // The spinner stays on until a non-loading response has arrived.
        swipeRefreshLayout.isRefreshing = lineUpViewModel.lineUpResponse.value?.let {
            // With no response yet the value is null, so the spinner starts on.
            it.state == Resource.Companion.State.LOADING
        } ?: true
        // The extra layout space equals the screen height, so about one screen of rows beyond the
        // visible area is laid out ahead.
        recyclerView.layoutManager = PreCachingLayoutManager(recyclerView.context, recyclerView.resources.displayMetrics.heightPixels)
        recyclerView.addItemDecoration(MaxWidthDecoration(8))
        // A swipe forces a refresh and records the impression with origin "refresh".
        swipeRefreshLayout.setOnRefreshListener {
            lineUpViewModel.refresh(true)
            trackView("refresh")
        }
        recyclerView.adapter = adapter
        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView)
        return view
    }

    /**
     * A LinearLayoutManager that reserves extra off-screen space, so rows are built before they
     * scroll into view.
     */
    class PreCachingLayoutManager : LinearLayoutManager {

        private var context: Context
        private var extraLayoutSpace: Int = -1
        private val defaultExtraLayoutSpace: Int = DEFAULT_EXTRA_LAYOUT_SPACE

        constructor(context: Context) : super(context) {
            this.context = context
        }

        constructor(context: Context, extraLayoutSpace: Int) : super(context) {
            this.context = context
            this.extraLayoutSpace = extraLayoutSpace
        }

        /**
         * A positive constructor value wins. Zero, or the -1 left by the one-argument constructor,
         * falls back to 600; for example, extraLayoutSpace 0 returns 600.
         */
        override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
            return if (extraLayoutSpace > 0) {
                extraLayoutSpace
            } else defaultExtraLayoutSpace
        }
    }

    /**
     * Takes the locale from the current configuration and passes country, the constant 1, language
     * and app version code to init, then requests the line-up.
     */
    fun loadInitialData() {
        if (initialDataLoaded) {
            return
        }

        // Grabbing locale
        val locale = resources.configuration.locale

        lineUpViewModel.init(
            Utils.getCountry(locale), 1, Utils.getLanguage(locale),
            Utils.getVersionCode()
        )
        // The ids are read again from the arguments here, so a missing matchId gives getLong's
        // default of 0 and a missing competitionId gives 0, not -1.
        lineUpViewModel.loadLineup(requireArguments().getInt("competitionId"), requireArguments().getLong("matchId"))

        initialDataLoaded = true
    }

    /**
     * Turns the spinner on directly, because this path, which also serves as the error state's
     * retry action, does not come from the swipe gesture.
     */
    fun refresh() {
        if (!initialDataLoaded) {
            return
        }

        swipeRefreshLayout.isRefreshing = true
        lineUpViewModel.refresh(true)
    }

    override fun onResume() {
        super.onResume()
        if (fragmentIsVisible) {
            trackView()
        }
    }

    /**
     * Logs a "lineup" page impression with the given origin or, when that is null, the analytics'
     * current origin; match id and status are null when no match was decoded.
     */
    fun trackView(definedOrigin: String? = null) {
        AppModule.adjust.trackEvent("")
        val analytics = AppModule.firebase.analytics()
        analytics.logPageImpression(
            "lineup",
            origin = definedOrigin ?: analytics.currentOrigin,
            detailsId = match?.matchId?.toInt(),
            competition_id = if (competitionId != -1) competitionId else null,
            matchStatus = match?.status,
            context = context
        )
    }

    /**
     * Only records visibility, and tracking happens on the next onResume or swipe.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        fragmentIsVisible = isVisibleToUser
    }
}
