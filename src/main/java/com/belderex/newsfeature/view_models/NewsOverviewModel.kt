/*
 * Loads the news overview as one response from CoreDataRepository2 into _state, which is exposed
 * read-only as state and mapped to list items by getItems. refresh emits its flag on refreshFlow
 * and reloads. When a screen name is given for a requested refresh, it also logs an impression,
 * and any requested refresh turns on loading. Each load disposes the previous subscription, so
 * only the latest response is posted.
 */
package com.belderex.newsfeature.view_models

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.Resource
import app.analytics.map2
import app.repository.CoreDataRepository2
import app.startup.AppLifecycleViewModel
import com.belderex.core.AnalyticsTracker
import com.belderex.core.models.coredata.ResponseData
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalListItem

class NewsOverviewModel(
    application: Application,
    private val newsOverviewUseCase: CoreDataRepository2,
    val analytics: AnalyticsTracker,

    ) : AppLifecycleViewModel(

    application
) {
    private var job: Disposable? = null
    /**
     * Set true on every successful load and not reset anywhere in this class.
     */
    var refreshing = false
    private val _state = MutableLiveData<Resource<List<ResponseData>>>()
    val state: LiveData<Resource<List<ResponseData>>> get() = _state
    val loading = MutableLiveData<Boolean>(false)
    val refreshFlow = MutableSharedFlow<Boolean>()


    init {
        observeLiveData(_state)
    }

    override fun onCleared() {
        super.onCleared()
        job?.dispose()
        removeObserver(_state)
    }


    fun loadNewsOverview() {
        // LOADING keeps the previous data, so the current list stays visible during a reload.
        _state.postValue(Resource(
            state = Resource.Companion.ResourceState.LOADING,
            _state.value?.data ,
            error = null
        ))
        job?.dispose()
        job = newsOverviewUseCase
            .fetchCoreData()
            .subscribe({
                refreshing = true
                // Unlike the category pager, a success replaces the data instead of appending to
                // it.
                _state.postValue(Resource(
                    state = Resource.Companion.ResourceState.SUCCESS,
                    it.data,
                    error = null
                ))
                loading.postValue(false)
            }, {
                // An error drops the data to null, so getItems then yields an empty list.
                _state.postValue(Resource(
                    state = Resource.Companion.ResourceState.ERROR,
                    null,
                    error = it
                ))
                // Hide the loading indicator after a short delay
                viewModelScope.launch {
                    delay(200)
                    loading.postValue(false)
                }
            })


    }

    fun refresh(refreshRequested: Boolean, screenName: String = "") {
        // emit suspends, so it runs in a coroutine. With the default MutableSharedFlow and no
        // collectors, the value is simply dropped.
        viewModelScope.launch {
            refreshFlow.emit(refreshRequested)
        }

        loadNewsOverview()
        // The impression is logged only for a requested refresh that has a non-blank screen name.
        if (refreshRequested && !screenName.isBlank()) {
            analytics.logPageImpression("all_news","refresh", subScreenName = screenName)
        }
        if (refreshRequested) {
            loading.postValue(true)
        }

    }


    fun getItems(context: Context): LiveData<List<UniversalListItem>> {
        // Items are built with screenName "all_news", and null data gives an empty list.
        return _state.map2 {
            val list = arrayListOf<UniversalListItem>()
            it.data?.let { content ->
                list.addAll(
                    ItemListBuilder.buildItems(
                        content,
                        context,
                        screenName = "all_news"
                    )
                )
            }
            list
        }

    }

}
