/*
 * Shows competition tables in a RecyclerView, fed by a TableViewModel that is shared across the
 * hosting activity. onCreate reads the arguments and builds the adapter. It then subscribes to the
 * view model's info stream. Each result stops the refresh spinner once loading ends, turns the
 * empty state into an error with retry when no rows came back, and hands the rows to the adapter.
 * Resume, pause and visibility changes start and stop the view model's auto refresh, and the
 * tables toggle and refresh actions log page impressions.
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
import com.belderex.norverix.adapters.TableParentAdapter
import com.belderex.norverix.view_models.TableViewModel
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

class TablesFragment : Fragment() {

    /**
     * A value of -1 is sent to analytics as a null competition_id.
     */
    private var competitionId: Int = -1
    private var recyclerView: RecyclerView? = null
    private var adapter: TableParentAdapter? = null
    private lateinit var errorTextView: TextView
    private lateinit var emptyState: EmptyStateView
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Starts false and is only changed by setTablesState. It sets the adapter's initial layout and
     * the "extended"/"default" analytics filter.
     */
    private var expandedTables: Boolean = false
    private var screenName = "standings"

    private var tableViewModel: TableViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.invalidateOptionsMenu()

        competitionId = requireArguments().getInt("competitionId", 0)
        screenName = requireArguments().getString("screen_name", screenName)
        // Built in onCreate, not onCreateView, so it keeps its data when the view is recreated.
        // The activity must be a CyreZaActivity that implements both listeners, or the casts throw
        // ClassCastException.
        adapter = TableParentAdapter(
            activity as CyreZaActivity as OnNewsClickListener,
            activity as CyreZaActivity as OnMatchClickListener,
            expandedTables
        )
        // Scoped to the activity, so every fragment of that activity gets the same instance and
        // the same info data.
        tableViewModel = ViewModelProvider(requireActivity()).get(TableViewModel::class.java)
        tableViewModel!!.info
            .map {
                updateContentAds(it, adapter!!, tableViewModel!!.isManualRefresh)
            }
            .map {
                // Both success and error end the spinner, whether it was started by a swipe or by
                // refresh().
                if (it.state != Resource.Companion.State.LOADING) {
                    swipeRefreshLayout?.isRefreshing = false
                }
                // An error with no rows shows a retry that calls refresh(). An error while rows
                // exist leaves the earlier rows on screen and the empty state unchanged.
                if (it.state == Resource.Companion.State.ERROR && it.data?.data.isNullOrEmpty()) {
                    emptyState.setToDataError {
                        refresh()
                    }
                } else if (!it.data?.data.isNullOrEmpty()) {
                    emptyState.disappear()
                }
                // Passes on only the payload, which may be null, so the observer below sees
                // neither state nor error.
                it.data
            }
            .getDistinct()
            .observe(this, Observer { response ->
                if (response != null) {
                    val list = CyreZaItemAdapter.createList(
                        data = response.data, context = requireContext(),
                        screenName = screenName, competitionId = competitionId
                    )

                    // The flag is set before setData so the adapter builds the new rows with it in
                    // place.
                    val hasMultipleTables = tableViewModel!!.hasMultipleTables(response.data)
                    adapter!!.setHasMultipleTables(hasMultipleTables)
                    adapter!!.setData(list, tableViewModel!!.isManualRefresh)
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.tables_fragment, container, false)
        recyclerView = view.findViewById(R.id.table_fragment_recycler_view)
        errorTextView = view.findViewById(R.id.data_error_text_view)
        emptyState = view.findViewById(R.id.table_empty_state)
        // Stays hidden until the first non-loading result decides between rows and error.
        emptyState.disappear()

        with(recyclerView!!) {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(MaxWidthDecoration(8))
        }
        swipeRefreshLayout = view.findViewById(R.id.table_swipe_refresh)
        // Spins from the start until the first non-loading result arrives, unless one is already there.
        swipeRefreshLayout!!.isRefreshing = tableViewModel?.info?.value.let {
            it == null || it.state == Resource.Companion.State.LOADING
        }
        // A swipe asks for a manual refresh and logs its impression with "refresh" as the origin.
        swipeRefreshLayout!!.setOnRefreshListener {
            tableViewModel?.refresh(true)
            trackView("refresh")
        }
        recyclerView!!.adapter = adapter

        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView!!)

        return view
    }

    /**
     * Used as the retry action. It turns the spinner on itself because no swipe gesture started
     * it.
     */
    fun refresh() {
        swipeRefreshLayout?.isRefreshing = true
        tableViewModel?.refresh(true)
    }

    fun getExpandedTables() = expandedTables

    /**
     * @param animated whether we prefer animation or not.
     */
    fun setTablesState(expanded: Boolean, animated: Boolean) {
        // Returning early prevents a repeated adapter transition and a duplicate impression.
        if (expandedTables == expanded) {
            return
        }
        expandedTables = expanded
        adapter?.setTablesState(expanded, animated)

        val fa = AppModule.firebase.analytics()
        // Moves the notification state from in-transit to arrived before the impression is logged.
        if (fa.notificationState == fa.NOTIFICATION_IN_TRANSIT) {
            fa.notificationState = fa.NOTIFICATION_ARRIVED
        }

        fa.logPageImpression(
            screenName = screenName,
            origin = "filter",
            competition_id = if (competitionId == -1) null else competitionId,
            filter = if (expandedTables) "extended" else "default",
            context = context
        )
    }

    /**
     * Changed only by setUserVisibleHint, so it stays false until a true hint arrives.
     */
    private var fragmentIsVisible = false

    override fun onResume() {
        super.onResume()
        // Only fragments marked visible log an impression on resume. Auto refresh resumes either
        // way.
        if (fragmentIsVisible) {
            trackView()
        }
        tableViewModel?.resumeAutoRefresh()
    }

    override fun onPause() {
        // Auto refresh is paused before the superclass call.
        tableViewModel?.pauseAutoRefresh()
        super.onPause()
    }

    fun trackView(definedOrigin: String? = null) {
        AppModule.adjust.trackEvent("")
        val fa = AppModule.firebase.analytics()
        // Uses the analytics' current origin unless the caller passes one.
        fa.logPageImpression(
            screenName = screenName,
            origin = definedOrigin ?: fa.currentOrigin,
            competition_id = if (competitionId == -1) null else competitionId,
            filter = if (expandedTables) "extended" else "default",
            context = context
        )
    }

    fun scrollToTop() {
        recyclerView?.scrollToTop()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        fragmentIsVisible = isVisibleToUser
        // Visibility alone also starts and stops auto refresh, without waiting for a lifecycle
        // change.
        if (isVisibleToUser) {
            tableViewModel?.resumeAutoRefresh()
        } else {
            tableViewModel?.pauseAutoRefresh()
        }
    }


}
