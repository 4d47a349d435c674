/*
 * Shows a news overview list grouped by category, with a tab strip kept in step with scrolling,
 * and logs page impressions for it. onCreateView wires the views, observes the view model's
 * newsOverview resource and starts the first load. Each emission with data rebuilds the adapter,
 * tabs, scroll listener and tab handler from the new item list. Scrolling picks the tab whose
 * range holds the first visible item, while tab taps and scrollToTop scroll in code and set
 * disableScrollDetector until the list is idle. The isLoading and isRefreshing flags set the
 * origin of the next impression and are cleared once one is logged.
 */
package com.belderex.newsfeature.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.CyreZaActivity
import com.belderex.core.CyreZaFragment
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.appear
import com.belderex.core.util.ui.disappear
import com.belderex.core.util.ui.scrollToTop
import com.belderex.core.util.ui.news_tabs.NewsTabLayout
import com.belderex.listeners.OnNewsClickListener
import com.belderex.newsfeature.R
import com.belderex.newsfeature.adapters.NewsOverviewAdapter
import com.belderex.newsfeature.view_models.NewsOverviewModel

class NewsOverviewFragment : CyreZaFragment() {

    lateinit var recyclerView: RecyclerView
    private lateinit var newsOverviewModel: NewsOverviewModel
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var emptyStateView: EmptyStateView
    lateinit var newsTabLayout: NewsTabLayout
    /**
     * currentCategory and categoryPosition hold the category last logged, so trackView can send it
     * again; "" and -1 mean none has been logged yet.
     */
    var currentCategory = ""
    var categoryPosition = -1
    /**
     * True while a scroll started in code runs, so onScrolled does not select the tabs of
     * categories passed on the way.
     */
    var disableScrollDetector = false
    var newsOverviewAdapter: NewsOverviewAdapter? = null
    /**
     * isLoading stays true from the first load until an impression is logged, and isRefreshing
     * does the same after a refresh; together they decide the origin of the next impression.
     */
    var isLoading = false
    var isRefreshing = false


    companion object {
        val SCREEN_NAME = "news_overview"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.news_overview_fragment, container, false)

        activity?.invalidateOptionsMenu()

        // Native ads are preloaded only when ads are shown, before the list needs them.
        if(AdLibraryService.showAds())
            AdLibraryService.nativeAdManager?.preload()

        recyclerView = view.findViewById(R.id.news_recycler_view)
        swipeRefresh = view.findViewById(R.id.news_swipe_refresh)
        newsTabLayout = view.findViewById(R.id.news_tabs_layout)
        emptyStateView = view.findViewById(R.id.news_empty_state)
        emptyStateView.disappear()


        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(MaxWidthDecoration(10))

        newsOverviewModel = ViewModelProvider(this).get(NewsOverviewModel::class.java)

        // Each emission first updates the refresh spinner and empty state from its state, then
        // renders its data whenever that data is non-null, whatever the state.
        newsOverviewModel.newsOverview.observe(viewLifecycleOwner) { result ->
            when(result.state) {
                Resource.Companion.State.LOADING -> {
                    swipeRefresh.isRefreshing = true
                    emptyStateView.disappear()
                }

                Resource.Companion.State.ERROR -> {
                    swipeRefresh.isRefreshing = false
                    // The error view's button retries through refresh(), so the retried load is
                    // logged with origin "refresh".
                    emptyStateView.setToDataError(buttonAction = { refresh() })
                    recyclerView.disappear()
                }

                else -> swipeRefresh.isRefreshing = false
            }

            val itemList = result.data
            if (itemList != null) {
                val items = CyreZaItemAdapter.createList(
                    data = itemList,
                    context = requireContext(),
                    categoryName = "all_news"
                )

                if (items.isEmpty()) {
                    emptyStateView.setToDefault()
                    recyclerView.disappear()
                } else {
                    emptyStateView.disappear()
                    recyclerView.appear()

                    // Each header pairs an adapter position with a tab name; the positions drive
                    // both tab taps and the scroll-to-tab mapping below.
                    val categoryHeaders = NewsOverviewAdapter.getCategoryHeaders(items)

                    val categoryPositions = categoryHeaders.map { it.first }

                    val categoryNames = categoryHeaders.map { it.second }

                    // The host activity must be a CyreZaActivity that implements
                    // OnNewsClickListener, or this cast throws.
                    newsOverviewAdapter = NewsOverviewAdapter((activity as CyreZaActivity) as OnNewsClickListener).apply {
                        setData(items)
                    }

                    recyclerView.adapter = newsOverviewAdapter

                    // The tabs are rebuilt from scratch so that a reload does not append
                    // duplicates.
                    newsTabLayout.clearTabs()
                    categoryNames.forEachIndexed { i, name ->
                        newsTabLayout.addTab(name, categoryPositions[i])
                    }


                    // A new listener is added for each emission and captures that emission's
                    // categoryPositions; clearing first stops an older listener with stale
                    // positions from also selecting tabs.
                    recyclerView.clearOnScrollListeners()

                    //Handle scroll position to select the corresponding category of the current item
                    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                                //Allow scroll tracking
                                disableScrollDetector = false
                            }
                            super.onScrollStateChanged(recyclerView, newState)
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            if (recyclerView.layoutManager is LinearLayoutManager && !disableScrollDetector) {
                                val layoutManager =
                                    recyclerView.layoutManager as LinearLayoutManager
                                val pos = layoutManager.findFirstVisibleItemPosition()

                                // Defaults to the first category, which is also the result when
                                // there is only one category and the loop never runs.
                                var currentCategoryIndex = 0


                                //Find the category whose range contains the first visible item
                                for (index in 1 until categoryPositions.size) {
                                    // Each range starts two items before its header, so a tab
                                    // switches just before its header reaches the top. With
                                    // positions [0, 5, 12], first visible 2 gives 0 (2 < 3), 4
                                    // gives 1 (3 <= 4 < 10), and 11 gives 2 through the
                                    // last-category check (11 >= 10).
                                    val previousIndex = index - 1

                                    // Previous until current
                                    if (pos >= categoryPositions[previousIndex] - 2 && pos < categoryPositions[index] - 2) {
                                        currentCategoryIndex = previousIndex
                                    }

                                    // Last category scrolled
                                    if (index == categoryPositions.size - 1) {
                                        if (pos >= categoryPositions[categoryPositions.size - 1] - 2) {
                                            currentCategoryIndex = index
                                        }
                                    }
                                }

                                // An impression is logged only when selectPosition reports true,
                                // not on every scroll frame.
                                if (currentCategoryIndex != -1 && newsTabLayout
                                        .selectPosition(currentCategoryIndex)) {
                                    //Position has changed
                                    AppModule.firebase.analytics().let { f ->
                                        val origin = when {
                                            // The first impression after the initial load keeps
                                            // the current analytics origin, and one after a
                                            // refresh uses "refresh"; only later changes count as
                                            // scrolling.
                                            isLoading -> f.currentOrigin
                                            isRefreshing -> "refresh"
                                            else -> "scroll_sub_screen"
                                        }
                                        f.logPageImpression(
                                            "all_news",
                                            origin,
                                            index = currentCategoryIndex,
                                            categoryName = (newsOverviewAdapter!!.items[categoryPositions[currentCategoryIndex]] as CyreZaItemAdapter.RecyclerViewItem).analyticsName,
                                            context = recyclerView.context
                                        )


                                        // The category name is read from the header item stored at
                                        // that category's position in the adapter.
                                        currentCategory = (newsOverviewAdapter!!.items[categoryPositions[currentCategoryIndex]] as CyreZaItemAdapter.RecyclerViewItem).analyticsName
                                        categoryPosition = currentCategoryIndex
                                        // Clearing both flags makes every later change use the
                                        // plain scroll origin.
                                        isLoading = false
                                        isRefreshing = false
                                    }
                                }
                            }

                            super.onScrolled(recyclerView, dx, dy)
                        }
                    })

                    //Delay loading for ads
                    AppModule.aatKitService.delayAdLoadingForRecyclerView(recyclerView)

                    //Scroll to the corresponding category
                    newsTabLayout.setOnNewsTabSelected(object : NewsTabLayout.OnNewsTabSelected {
                        override fun newsTabSelected(position: Int, index: Int) {
                            // Set before the smooth scroll starts so onScrolled leaves the chosen
                            // tab alone; the scroll listener resets it once scrolling goes idle.
                            disableScrollDetector = true
                            scrollTo(position)
                            //Position has changed
                            AppModule.firebase.analytics().let { f ->
                                val origin = when {
                                    isLoading -> f.currentOrigin
                                    isRefreshing -> "refresh"
                                    else -> "select_category"
                                }
                                // index is the tapped tab's index into categoryPositions, while
                                // position is that category's adapter position.
                                f.logPageImpression(
                                    "all_news",
                                    origin,
                                    index = index,
                                    categoryName = (newsOverviewAdapter!!.items[categoryPositions[index]] as CyreZaItemAdapter.RecyclerViewItem).analyticsName,
                                    context = recyclerView.context
                                )

                                currentCategory = (newsOverviewAdapter!!.items[categoryPositions[index]] as CyreZaItemAdapter.RecyclerViewItem).analyticsName
                                categoryPosition = index
                                isLoading = false
                                isRefreshing = false
                            }

                        }
                    })
                }
            } else if (result.state == Resource.Companion.State.ERROR && (isLoading || isRefreshing)) {
                // Reached when an error carries no data during the first load or a refresh; the
                // impression is logged without a category, and the flags are cleared so the next
                // one counts as normal.
                AppModule.firebase.analytics().let { f ->

                    val origin = when {
                        isRefreshing -> "refresh"
                        else -> f.currentOrigin
                    }

                    f.logPageImpression(
                        "all_news",
                        origin,
                        context = context
                    )
                    isLoading = false
                    isRefreshing = false
                }

            }
        }

        newsOverviewModel.loadNewsOverview()
        Log.d("page_impression", "loadNewsOverview()")
        // Set after the load starts; trackView skips logging while it is true, which leaves the
        // first impression to the observer.
        isLoading = true

        swipeRefresh.setOnRefreshListener {
            refresh()
        }

        // Each theme change applies the current theme again to the list and the tabs.
        AppModule.themeRepo.let { repo ->
            repo.theme.observe(viewLifecycleOwner) {
                repo.applyCurrentTheme(requireContext(), recyclerView, newsTabLayout)
            }
        }

        return view
    }

    /**
     * Scrolls smoothly so that the item at position lines up with the top of the list, rather than
     * just coming into view.
     */
    private fun scrollTo(position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller =
            object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
        smoothScroller.targetPosition = position
        recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Both regaining focus and resuming log the current page again through trackView.
     */
    override fun regainedFocus() {
        super.regainedFocus()
        trackView()
    }

    override fun onResume() {
        super.onResume()
        Log.d("page_impression", "onResume()")
        trackView()
    }

    override fun onDestroy() {
        // The adapter's ad cache is cleared before the base class tears the fragment down.
        newsOverviewAdapter?.clearAdCache()
        super.onDestroy()
    }

    /**
     * Logs an impression for the last recorded category, only when the fragment has focus and the
     * first load is done; a blank category and a position of -1 are sent as null.
     */
    fun trackView() {
        if(hasFocus && !isLoading) {

                AppModule.adjust.trackEvent("")
                val analytics = AppModule.firebase.analytics()
                analytics.logPageImpression(
                    "all_news",
                    analytics.currentOrigin,
                    categoryName = currentCategory.ifBlank { null },
                    index = categoryPosition.takeIf { it != -1 },
                    context = context
                )

        }
    }

    fun refresh() {
        // Set before loading so that the observer logs the result with origin "refresh".
        isRefreshing = true
        newsOverviewModel.loadNewsOverview()
    }

    fun scrollToTop() {
        // Scroll tracking is turned off so the jump does not select tabs on the way, and tab 0 is
        // selected directly.
        disableScrollDetector = true
        newsTabLayout.selectPosition(0)
        recyclerView.scrollToTop()
    }
}
