/*
 * Exposes the favourite matches for the home screen and keeps them refreshed on a timer. Setting
 * params drives a switchMap into the repository, and the raw response is both observed internally
 * and mapped into the public list of ResponseData. The first response carrying data creates and
 * starts a LifecycleIntervalTimer from its refreshTime in seconds. Later responses only adjust the
 * delay. Each tick calls refresh(), which re-emits the current params. pauseAutoRefresh and
 * resumeAutoRefresh do nothing until that first response has arrived.
 */
package com.belderex.homefeature

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belderex.AppModule
import com.belderex.core.CyreZaAndroidViewModel
import com.belderex.core.timer.LifecycleIntervalTimer
import com.belderex.core.timer.LifecycleIntervalTimerProvider
import com.belderex.core.util.Resource
import com.belderex.core.util.map
import com.belderex.core.util.switchMap
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.ResponseData
import com.belderex.models.coredata.UniversalDataResponse
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class FavoriteMatchesViewModel(application: Application) : CyreZaAndroidViewModel(application) {

    private val preferences: SharedPreferences = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

    private val params = MutableLiveData<CoreDataParams>()
    private val favoriteMatchesData: LiveData<Resource<UniversalDataResponse>>
    val favoriteMatches: LiveData<Resource<List<ResponseData>>>

    /**
     * Null until a response with data arrives, so the pause and resume calls are no-ops before
     * then.
     */
    internal var timer: LifecycleIntervalTimer? = null

    private val observer = object : Observer<Resource<UniversalDataResponse>> {
        override fun onChanged(resource: Resource<UniversalDataResponse>) {
            // Loading or error resources without data are ignored, so the timer is never built
            // from a missing refreshTime.
            resource.data ?: return

            val localTimer = timer
            if (localTimer == null) {
                val newTimer = LifecycleIntervalTimerProvider(this@FavoriteMatchesViewModel).create(resource.data!!.refreshTime, TimeUnit.SECONDS)
                // LiveData values must be set on the main thread, so the refresh action is
                // subscribed on AndroidSchedulers.mainThread().
                newTimer.setAction { Completable.fromAction { refresh() }.subscribeOn(AndroidSchedulers.mainThread()) }
                newTimer.start()
                timer = newTimer
            } else {
                val refreshTime = resource.data!!.refreshTime
                // The delay is reset only when the server's refreshTime differs from the running
                // one, for example from 30 to 60.
                if (localTimer.currentDelay.delay != refreshTime)
                    timer?.setDelay(refreshTime, TimeUnit.SECONDS)
            }

        }
    }

    init {
        favoriteMatchesData = params.switchMap {
            AppModule.favoriteMatchesRepo.getMatches(it)
        }
        favoriteMatchesData.observe(this, observer)
        register(favoriteMatchesData)

        favoriteMatches = favoriteMatchesData.map {
            // While loading, any cached data is dropped, so observers see LOADING with null data
            // rather than stale matches.
            if (it.data == null || it.state == Resource.Companion.State.LOADING) {
                Resource(it.state, null, it.error)
            } else {
                Resource(it.state, it.data?.data, it.error)
            }
        }
    }

    fun loadFavoriteMatches(country: String, deviceType: Int, language: String, versionCode: Long) {
        val params = CoreDataParams(country, deviceType, language, versionCode)
        // The comparison uses equals, so calling again with the same four values does not trigger
        // a fresh fetch.
        if (this.params.value != params) {
            this.params.value = params
        }
    }

    fun refresh() {
        // Reassigning the current value makes MutableLiveData notify again, and the switchMap
        // chain treats this as a new emission. Before the first load nothing happens.
        if (params.value != null) {
            params.value = params.value
        }
    }

    fun pauseAutoRefresh() {
        timer?.pause()
    }

    fun resumeAutoRefresh() {
        timer?.start()
    }
}
