/*
 * Shows one news category as a paged, endlessly scrolling list with pull-to-refresh and empty or
 * error states, and logs page impressions for it. The category id and title come from the fragment
 * arguments in onCreate. The scroll listener, the view model's newsList stream and refresh all
 * share the page counter and the loadingPagination guard. Each result first passes through a map
 * step, which records its state and clears the guard, and then reaches an observer, which logs the
 * impression, advances the page and hands the items to the adapter.
 */
package com.belderex.newsfeature.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.CyreZaActivity
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.map
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.disappear
import com.belderex.listeners.OnNewsClickListener
import com.belderex.models.coredata.ResponseData
import com.belderex.newsfeature.R
import com.belderex.newsfeature.adapters.CategoryNewsAdapter
import com.belderex.newsfeature.view_models.CategoryNewsViewModel
import java.util.Locale

class CategoryNewsFragment : Fragment() {

    private lateinit var categoryNewsViewModel: CategoryNewsViewModel
    /**
     * Index of the next page to request; the observer increments it on each non-loading result,
     * and refresh resets it to 0.
     */
    private var page = 0
    /**
     * Page index of the most recent request, reported by the impression logged in onResume.
     */
    private var lastPageLoaded = 0
    /**
     * Set by refresh and cleared when the scroll listener asks for a further page; the observer
     * uses it to log a refresh impression and passes it to setNewsData.
     */
    private var isRefreshed = false
    private var loadOnResume = false
    private var categoryId = -1
    private var categoryTitle: String = ""
    private var adapter: CategoryNewsAdapter? = null
    /**
     * Last state seen by the map step; the observer reads it to skip emissions that are still
     * loading.
     */
    var state: Resource.Companion.State = Resource.Companion.State.LOADING

    /**
     * While true, the scroll listener requests nothing; it is cleared by any non-loading result
     * and set again by an empty page.
     */
    var loadingPagination = false

    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    private var locale: Locale? = null
    private var noDataView: TextView? = null
    lateinit var emptyState: EmptyStateView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = arguments?.getInt("categoryId") ?: -1
        categoryTitle = arguments?.getString("categoryTitle") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        (activity)?.invalidateOptionsMenu()

        val view = inflater.inflate(R.layout.category_news_fragment, container, false)

        swipeRefresh = view.findViewById(eu.cyreza.cyreza_wm.newsfeature.R.id.news_swipe_refresh)
        recyclerView = view.findViewById(eu.cyreza.cyreza_wm.newsfeature.R.id.news_recycler_view)
        noDataView = view.findViewById(R.id.error_no_data)
        emptyState = view.findViewById(eu.cyreza.cyreza_wm.newsfeature.R.id.news_empty_state)
        // Kept hidden until a result decides between the error and default empty states.
        emptyState.disappear()

        val layoutManager = LinearLayoutManager(activity)
        recyclerView.apply {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            addItemDecoration(MaxWidthDecoration(8))
            itemAnimator = DefaultItemAnimator()
        }
        AppModule.aatKitService.delayAdLoadingForRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                // Start loading the next page 25 items before the end of the list
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition() + 25

                if (!loadingPagination) {
                    // For example, if the first visible position is 70, pastVisibleItems is 95,
                    // and with 10 visible children 105 >= 100 total items triggers a load; an
                    // empty list never triggers.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= 1) {
                        isRefreshed = false
                        loadingPagination = true
                        categoryNewsViewModel.loadNewsResponse(page)
                        // Records the requested index; page itself only advances once the result
                        // arrives.
                        lastPageLoaded = page
                    }
                }

            }
        })
        swipeRefresh.setOnRefreshListener {
            refresh(false)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryNewsViewModel = ViewModelProvider(this).get(CategoryNewsViewModel::class.java)
        categoryNewsViewModel.init(categoryId)

        // The host activity must be a CyreZaActivity that implements OnNewsClickListener, or
        // this cast throws.
        adapter = CategoryNewsAdapter((activity as CyreZaActivity) as OnNewsClickListener)

        recyclerView.adapter = adapter
        locale = resources.configuration.locale

        categoryNewsViewModel.newsList.map {
            state = it.state
            // Holds when data is null or empty; the error view with a retry is shown only if the
            // list has nothing to display.
            if (it.state == Resource.Companion.State.ERROR && (it.data?.isEmpty() != false)) {
                if (recyclerView.adapter?.itemCount == 0) {
                    emptyState.setToDataError { refresh(false) }
                }
            }
            swipeRefresh.isRefreshing = it.state == Resource.Companion.State.LOADING
            // Both errors and successes release the guard, so a failed page can be retried by
            // scrolling again.
            if (it.state != Resource.Companion.State.LOADING) {
                loadingPagination = false
            }
            it.data
        }.observe(
            viewLifecycleOwner,
            Observer<List<ResponseData>?> { list ->
                if (list != null && state != Resource.Companion.State.LOADING) {
                    // Any page after the first is logged as next_page; the first page is logged
                    // only when it follows a refresh.
                    if (page != 0) {
                        AppModule.firebase.analytics().logPageImpression(
                            pageName = "category_news",
                            navigationAction = "next_page",
                            pageNumber = page,
                            categoryName = categoryTitle.ifBlank { null },
                            context = context
                        )
                    }
                    if (page == 0 && isRefreshed) {
                        AppModule.firebase.analytics().logPageImpression(
                            pageName = "category_news",
                            navigationAction = "refresh",
                            pageNumber = page,
                            categoryName = categoryTitle.ifBlank { null },
                            context = context
                        )
                    }
                    // Advanced even for an empty page, so the next request moves past it.
                    page++
                    if (list.isEmpty()) {
                        // An empty first page shows the default empty state; an empty later page
                        // leaves the loaded items in place.
                        if (adapter?.itemCount == 0) {
                            emptyState.setToDefault()
                        }
                        // An empty page ends paging; the scroll listener stays blocked until the
                        // list is loaded again.
                        loadingPagination = true
                    } else {
                        val data = CyreZaItemAdapter.createList(list, requireContext(), null, null, true, categoryName = "category_news")
                        adapter!!.setNewsData(data, isRefreshed)
                    }
                }
            }
        )
        // First load of page 0 with isRefreshed false, so no impression is logged for it.
        categoryNewsViewModel.loadNewsResponse(page)
        swipeRefresh.isRefreshing = true
        lastPageLoaded = page
    }

    fun refresh(scrollToTop: Boolean) {
        if (scrollToTop) {
            // Blocks the scroll listener until the refresh result clears the guard; swipe
            // refreshes pass false and skip this.
            loadingPagination = true
            (recyclerView.layoutManager)?.scrollToPosition(0)
        }
        // Restarts paging so that the next result counts as page 0 and, because isRefreshed is
        // set, is passed to the adapter as refreshed data.
        page = 0
        lastPageLoaded = 0
        isRefreshed = true
        swipeRefresh.isRefreshing = true

        // Native ads are preloaded only when ads are enabled, while the adapter's ad cache is
        // cleared either way.
        if (AdLibraryService.showAds()) {
            AdLibraryService.nativeAdManager?.preload()
        }
        adapter?.clearAdCache()
        categoryNewsViewModel.refresh()
        trackView()
    }

    override fun onResume() {
        super.onResume()
        trackView()
        val firebaseAnalytics = AppModule.firebase.analytics()
        // Reports lastPageLoaded with the origin the analytics helper currently holds.
        firebaseAnalytics.logPageImpression(
            pageName = "category_news",
            navigationAction = firebaseAnalytics.getCurrentOrigin(),
            pageNumber = lastPageLoaded,
            categoryName = categoryTitle.ifBlank { null },
            context = context
        )

        // Runs only if loadOnResume was set; it repeats the initial request for the current page
        // and then clears the flag.
        if (loadOnResume) {
            categoryNewsViewModel.loadNewsResponse(page)
            swipeRefresh.isRefreshing = true
            lastPageLoaded = page
            loadOnResume = false
        }
    }

    override fun onDestroy() {
        // Releases the adapter's cached ads before the fragment is destroyed.
        adapter?.clearAdCache()
        super.onDestroy()
    }

    /**
     * Called from onResume and from refresh, so one tracking event goes out for each resume and
     * for each refresh.
     */
    fun trackView() {
        AppModule.adjust.trackEvent("")
    }
}
