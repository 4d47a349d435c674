/*
 * Exposes favorite matches as LiveData and reloads them on a timer whose period comes from each
 * response. Params set through updateParams flow from paramsSource into the repository via
 * switchMap2, and matches unwraps each response's inner data and clears the loading flag once a
 * non-loading state arrives. The raw resources also reach scheduleRefresh, which creates the timer
 * on the first response carrying data and retunes it when refreshTime changes. Timer ticks and
 * refresh both re-emit the current params, and startTimer and stopTimer do nothing until that
 * timer exists.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import locale.AppLocale
import app.repository.FavoriteMatchesRepository
import timer.LifecycleIntervalTimerFactory
import app.analytics.AppSettings
import app.analytics.Resource
import app.analytics.Resource.Companion.ResourceState
import app.analytics.map2
import app.analytics.switchMap2
import app.startup.AppLifecycleViewModel
import java.util.concurrent.TimeUnit

class FavoriteMatchesViewModel(
        application: Application,
        private val favoriteMatchesRepository: FavoriteMatchesRepository,
        val analytics: Analytics
) :
        AppLifecycleViewModel(application) {
    val loading = MutableLiveData<Boolean>(false)
    private val paramsSource = MutableLiveData<CoreDataParams>()

    private val rawResourceObserver = Observer<Resource<UniversalDataResponse>> { scheduleRefresh(it) }

    val matches =
            paramsSource
                    .switchMap2(
                            favoriteMatchesRepository::favoriteMatches
                    ).also {
                        // Observed directly, with the view model as lifecycle owner, so the raw
                        // response with its refreshTime reaches scheduleRefresh before map2 strips
                        // the wrapper.
                        it.observe(this, rawResourceObserver)
                        observeLiveData(it)
                    }.map2 {
                        if (it.state != ResourceState.LOADING) {
                            loading.postValue(false)
                        }
                        Resource(it.state, it.data?.data, it.error)
                    }

    private var refreshTimer : LifecycleIntervalTimer? = null

    fun updateParams(
            country: String = AppLocale.getDefault().country,
            platformId: Int = 1,
            language: String = AppLocale.getDefault().language,
            buildNumber: Long = AppSettings.buildNumber
    ) {
        val newParams = CoreDataParams(country, platformId, language, buildNumber)
        // Equal params are not re-posted, so repeated calls with the same defaults don't start a
        // new repository request.
        if (paramsSource.value != newParams) {
            paramsSource.value = newParams
        }
    }

    fun stopTimer() {
        refreshTimer?.pause()
    }

    fun refresh(userInitiated: Boolean) {
        if (userInitiated) {
            analytics.logPageImpression("team_matches", "refresh")
            loading.postValue(true)
        }
        // Assigning the current value again makes paramsSource emit it once more, pushing the same
        // params back through switchMap2 for a fresh load; before updateParams has run there is
        // nothing to reload.
        if (paramsSource.value != null) {
            paramsSource.value = paramsSource.value
        }
    }

    fun startTimer() {
        refreshTimer?.resume()
    }

    /**
     * Responses without data are ignored. Example: a first response with refreshTime 60 creates a
     * 60-second timer and starts it, a later one with 30 calls setDelay(30, SECONDS), and 60 after
     * 60 leaves the timer untouched.
     */
    private fun scheduleRefresh(resource: Resource<UniversalDataResponse>) {
        val refresh = resource.data ?: return
        if (refreshTimer == null) {
            refreshTimer = LifecycleIntervalTimerFactory(this).create(
                    refresh.refreshTime.toLong(),
                    TimeUnit.SECONDS
            ).apply {
                setAction(RefreshAction(this@FavoriteMatchesViewModel))
                resume()
            }
        } else if (refresh.refreshTime.toLong() != refreshTimer!!.delay.delay) {
            refreshTimer?.setDelay(refresh.refreshTime.toLong(), TimeUnit.SECONDS)
        }
    }

    private class RefreshAction(private val viewModel: FavoriteMatchesViewModel) : () -> Completable {
        override fun invoke(): Completable {
            // Runs on the main thread because refresh assigns paramsSource.value, which LiveData
            // only allows there; refresh(false) skips analytics and the loading flag.
            return Completable.fromAction(::refresh).subscribeOn(AndroidSchedulers.mainThread())
        }

        private fun refresh() {
            viewModel.refresh(false)
        }
    }
}
