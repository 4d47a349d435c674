/*
 * Loads a home page module from a fixed path and keeps it refreshed on a timer. loadItem sets
 * params, which switchMap turns into a repository request. One observer on that result starts or
 * retunes the interval timer, and the init chain either copies distinct non-null data into
 * modularResponse or flags an error. The timer action calls loadItem again, so each refresh sets
 * new params and requests the same path. pauseAutoRefresh and resumeAutoRefresh act only once a
 * response has created the timer.
 */
package com.belderex.homefeature

import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.belderex.AppModule
import com.belderex.core.timer.LifecycleIntervalTimer
import com.belderex.core.timer.LifecycleIntervalTimerProvider
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.switchMap
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.ResponseData
import com.belderex.models.coredata.UniversalDataResponse

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class HomePageModular(
        private val lifecycleOwner: LifecycleOwner,
        moduleTitle: String,
        path: String,
        maxDelay: Int,
        subScreenName: String,
        update: () -> Unit) : HomePageItem(maxDelay, subScreenName, update) {


    /**
     * Holds the latest module contents. It is cleared and refilled on each new distinct data list,
     * and isEmpty reports on it.
     */
    val modularResponse = mutableListOf<ResponseData>()
    private val params = MutableLiveData<CoreDataParams>()

    // Starts the auto-refresh timer or adjusts its delay to the response's refresh time
    private val observer = Observer<Resource<UniversalDataResponse>> {
        it.data?.let { inner ->
            if (inner.refreshTime > 0) {
                // The timer is created once, from the first response with a positive refreshTime.
                // Later responses change the delay only when it differs: for example, 30 seconds
                // then 60 seconds retunes it to 60.
                if (timer == null) {
                    timer = LifecycleIntervalTimerProvider(lifecycleOwner).create(
                            inner.refreshTime, TimeUnit.SECONDS)
                            .apply {
                                setAction {
                                    Completable.fromAction {
                                        loadItem()
                                    }.subscribeOn(AndroidSchedulers.mainThread())
                                }
                                start()
                            }
                } else if (inner.refreshTime != timer!!.currentDelay.delay) {
                    timer?.setDelay(inner.refreshTime, TimeUnit.SECONDS)
                }
            }
        }
    }
    private var timer: LifecycleIntervalTimer? = null
    /**
     * Each new params value fetches a fresh source for the fixed path; the timer observer is
     * attached once to the switched result.
     */
    private val modularRes = params.switchMap { it ->
        Log.d("PRINT_", "switchMap")
        AppModule.modularHomeItemRepo.getDynamicItem(it, path)
    }.apply {
        observe(lifecycleOwner) {
            Log.d("PRINT_", "switchMap:modularRes(${it.state} : ${it.error}, ${it.error?.message})")
        }
        observe(lifecycleOwner, observer)
    }

    /**
     * Unwraps the response's inner data list. Both branches build the same Resource, keeping the
     * state and error.
     */
    private val modularData = modularRes.map {
        return@map if (it.data != null && it.state != Resource.Companion.State.LOADING) {
            Resource(it.state, it.data?.data, it.error)
        } else {
            Resource(it.state, it.data?.data, it.error)
        }
    }

    init {
        this.title = moduleTitle
        modularData.map {
            // An error with no data marks the section as failed and forces completion and an
            // update, so the page does not wait on it. A later successful list clears the flag.
            if (it.state == Resource.Companion.State.ERROR && it.data == null) {
                errorEncountered = true
                complete.postValue(true)
                update()
            }
            return@map it.data
        }.getDistinct().observe(lifecycleOwner) { data ->
            data?.let {
                errorEncountered = false
                modularResponse.clear()
                modularResponse.addAll(data)
                loadingComplete()
            }
        }
    }

    override fun loadItem() {
        params.value = CoreDataParams(
                Utils.getCountry(locale),
                1,
                Utils.getLanguage(locale),
                Utils.getVersionCode()
        )
    }

    override fun isEmpty(): Boolean {
        return modularResponse.isEmpty()
    }

    override fun pauseAutoRefresh() {
        timer?.pause()
    }

    override fun resumeAutoRefresh() {
        timer?.start()
    }
}
