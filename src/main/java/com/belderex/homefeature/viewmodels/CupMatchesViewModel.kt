package com.belderex.homefeature.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import locale.AppLocale
import app.repository.UniversalDataRepository
import timer.LifecycleIntervalTimerFactory
import app.analytics.AppSettings
import app.analytics.Resource
import app.analytics.Resource.Companion.ResourceState
import app.analytics.map2
import app.analytics.switchMap2
import app.startup.AppLifecycleViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The cup's matches: all of them, or one group's (stage) matches, refreshed on the interval the
 * server sends while the screen is resumed.
 */
class CupMatchesViewModel(
    application: Application,
    private val universalDataRepository: UniversalDataRepository,
    val analytics: Analytics
) : AppLifecycleViewModel(application) {
    val loading = MutableLiveData(false)

    /** Emits after each refresh the user asked for, so the screen can scroll to the flagged match. */
    val refreshEvents = MutableSharedFlow<Unit>()

    private val params = MutableLiveData<CoreDataParams>()
    private var stageId = -1
    /** The group (stage) shown, null for all cup matches. */
    val cupId: Int? get() = stageId.takeIf { it != -1 }
    private var refreshTimer: LifecycleIntervalTimer? = null

    private val timerObserver = Observer<Resource<UniversalDataResponse>> { scheduleRefresh(it) }

    /** A stage id of -1 loads all cup matches, any other id that group's matches. */
    val cupMatches: LiveData<Resource<List<ResponseData>>> =
        params.switchMap2 {
            if (stageId == -1) universalDataRepository.getDefaultCupMatches(it)
            else universalDataRepository.getCupMatches(it, stageId)
        }.also {
            it.observe(this, timerObserver)
            observeLiveData(it)
        }.map2 {
            if (it.state != ResourceState.LOADING) loading.postValue(false)
            Resource(it.state, it.data?.data, it.error)
        }

    fun setParams(
        stageId: Int = -1,
        country: String = AppLocale.getDefault().country,
        platformId: Int = 1,
        language: String = AppLocale.getDefault().language,
        buildNumber: Long = AppSettings.buildNumber
    ) {
        val newParams = CoreDataParams(country, platformId, language, buildNumber)
        // Equal params load nothing again; a new stage reloads with the same params.
        if (params.value != newParams || this.stageId != stageId) {
            this.stageId = stageId
            params.value = newParams
        }
    }

    fun refresh(exposed: Boolean = false) {
        if (exposed) {
            loading.postValue(true)
            viewModelScope.launch { refreshEvents.emit(Unit) }
        }
        // Setting the same params again makes switchMap2 fetch again.
        if (params.value != null) params.value = params.value
    }

    fun pauseRefresh() {
        refreshTimer?.pause()
    }

    fun resumeRefresh() {
        refreshTimer?.resume()
    }

    private fun scheduleRefresh(resource: Resource<UniversalDataResponse>) {
        val data = resource.data ?: return
        if (refreshTimer == null) {
            refreshTimer = LifecycleIntervalTimerFactory(this).create(data.refreshTime.toLong(), TimeUnit.SECONDS).apply {
                setAction { Completable.fromAction { refresh(false) }.subscribeOn(AndroidSchedulers.mainThread()) }
                resume()
            }
        } else if (data.refreshTime.toLong() != refreshTimer!!.delay.delay) {
            refreshTimer?.setDelay(data.refreshTime.toLong(), TimeUnit.SECONDS)
        }
    }
}
