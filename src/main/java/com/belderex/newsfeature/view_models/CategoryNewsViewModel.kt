/*
 * Loads category news page by page from a repository and accumulates every page into one state
 * LiveData, which getItems turns into list items for the UI. refresh clears the list and loads
 * page 0, while loadNextPage asks for the page after pageNumber unless a load is already running.
 * Each response appends its items to the existing data. An empty page or an error rolls pageNumber
 * back by one, so the next call asks for the same page again. refresh turns loading on, and the
 * response turns it off.
 */
package com.belderex.newsfeature.view_models

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.Resource
import app.analytics.map2
import app.remote.CyreZaRemoteService as RemoteService
import app.repository.CyreZaRepository
import app.startup.AppLifecycleViewModel
import com.belderex.Constants
import com.belderex.core.AnalyticsTracker
import com.belderex.core.models.coredata.ResponseData
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalListItem

class CategoryNewsViewModel(
    application: Application, remoteService: RemoteService,
    val analytics: AnalyticsTracker,

    ) :
    AppLifecycleViewModel(application) {

    private var job: Disposable? = null
    var page = 0
    private val repository = CyreZaRepository(remoteService.getApi(Constants.DATA_API))
    val state = MutableLiveData<Resource<List<ResponseData>>>()
    /**
     * Starts at -1 so the first loadNextPage asks for page 0 (-1 + 1) and logs no next_page
     * impression.
     */
    private var pageLiveData = MutableLiveData(-1)
    val pageNumber: LiveData<Int> = pageLiveData
    val loading = MutableLiveData(false)

    init {
        observeLiveData(state)
    }


    private fun loadNewsResponse(page :Int) {
        pageLiveData.value = page
        // The LOADING state keeps the current items and error, so the list stays on screen while
        // the next page loads.
        state.value = Resource(
            state = Resource.Companion.ResourceState.LOADING,
            state.value?.data ?: listOf(),
            error = state.value?.error
        )
        // The callback branches on whether data arrived; null data is treated as a failure.
        job = repository.fetchSchedule(this.page,page).subscribe { data, error ->
            if (data != null) {
                // The new page is appended to the items already held, so 20 items plus a page of
                // 20 gives 40.
                state.postValue(
                    Resource(
                        state = Resource.Companion.ResourceState.SUCCESS,
                        data = (state.value?.data ?: listOf()).plus(data.data),
                        error = error
                    )
                )
                // An empty page means there is nothing more to load, so step back one page
                if (data.data.isEmpty()) {
                    pageLiveData.value?.let {
                        pageLiveData.value = it - 1
                    }
                }
                loading.postValue(false)
            } else {
                state.postValue(
                    Resource(
                        state = Resource.Companion.ResourceState.ERROR,
                        data = state.value?.data ?: listOf(),
                        error = error
                    )
                )
                // A failed page is rolled back, so if page 2 fails pageNumber returns to 1 and the
                // next loadNextPage asks for 2 again.
                pageLiveData.value?.let {
                    pageLiveData.value = it - 1
                }
                // Hide the loading indicator after a short delay
                viewModelScope.launch {
                    delay(200)
                    loading.postValue(false)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        job?.dispose()
        removeObserver(state)
    }

    fun refresh() {
        // Disposing the running request stops a stale page from being appended to the cleared
        // list.
        job?.dispose()
        // The items are cleared first because loadNewsResponse copies the current data into its
        // own LOADING state.
        state.value = Resource(
            state = Resource.Companion.ResourceState.LOADING,
            listOf(),
            error = null
        )
        loadNewsResponse(0)
        analytics.logPageImpression("category_news","refresh",pageNumber = 0)
        loading.postValue(true)
    }

    fun loadNextPage() {
        // state stays LOADING while a request is running, so this check stops a second page
        // request from overlapping it.
        if (state.value?.state !=  Resource.Companion.ResourceState.LOADING) {
            pageLiveData.value?.let {
                // -1 means nothing has loaded yet, so that first load is not counted as a
                // next_page impression.
                if (it != -1) {
                    analytics.logPageImpression("category_news","next_page",pageNumber = it+1)
                }
                loadNewsResponse(it + 1)
            }
        }
    }

    fun getItems(context: Context): LiveData<List<UniversalListItem>> {
        // Rebuilds the whole item list from all accumulated data on every state change; null data
        // gives an empty list.
        return state.map2 {
            val list = arrayListOf<UniversalListItem>()
            it.data?.let { content ->
                list.addAll(
                    ItemListBuilder.buildItems(
                        content,
                        context
                    )
                )
            }
            list
        }

    }

}
