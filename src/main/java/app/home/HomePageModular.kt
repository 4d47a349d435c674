/*
 * Loads one modular home module for a path and can reload it on a server-set interval. Calling
 * refresh writes new params, and switchMap2 turns each params value into a fresh repository load.
 * Each load's results reach two places. The init chain copies its data into responses, or flags an
 * error that came with no data. The dataObserver starts or retunes a LifecycleIntervalTimer from
 * the response's refreshTime. That timer calls refresh, so the cycle loops until pause stops the
 * timer and resume restarts it.
 */
package app.home

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.analytics.Resource
import app.analytics.AppSettings
import app.analytics.distinctUntilChanged
import app.analytics.map2
import app.analytics.switchMap2
import app.repository.ModularHomeRepository
import timer.LifecycleIntervalTimerFactory
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class HomePageModular(
    private val lifecycleOwner: LifecycleOwner,
    modularHomeItemRepository: ModularHomeRepository,
    moduleTitle: String,
    path: String,
    index: Int,
    subScreenName: String,
    update: () -> Unit
) : HomePageSection(index, subScreenName, update)
{
    val responses = mutableListOf<ResponseData>()
    private val params: MutableLiveData<CoreDataParams> = MutableLiveData()
    private var lastModularSource: LiveData<*>? = null

    /**
     * Kotlin initializes properties in declaration order, so dataObserver, declared further down,
     * is set only after this property and after init run; this lambda must not run until then.
     */
    private val modularData = params.switchMap2 { paramValue ->
        Log.d("PRINT_", "switchMap")
        modularHomeItemRepository.loadModularHome(paramValue, path).apply()
        {
            // Drops every observer this owner put on the previous load's LiveData, so an older
            // load no longer logs or drives the timer.
            lastModularSource?.removeObservers(lifecycleOwner)
            lastModularSource = this
            observe(lifecycleOwner)
            { res ->
                Log.d("PRINT_", "switchMap:modularRes(${res.state}" +
                        " : ${res.error}, ${res.error?.message})")
            }
            observe(lifecycleOwner, dataObserver)
        }
    }

    init
    {
        Log.d("HOME_PAGE", "HomePageModular init")

        this.title = moduleTitle

        modularData.map2{
            if (it.data != null && it.state != Resource.Companion.ResourceState.LOADING)
            {
                Resource(
                    it.state,
                    it.data?.data,
                    it.error
                )
            } else
            {
                Resource(
                    it.state,
                    it.data?.data,
                    it.error
                )
            }

        }.map2{
            // An error with no data marks the section active and loading and calls update directly
            // rather than through requestUpdate.
            if (it.state == Resource.Companion.ResourceState.ERROR && it.data == null)
            {
                setActive(true)
                loading.postValue(true)
                update()
            }

            it.data
        }
        .distinctUntilChanged()
        .observe(lifecycleOwner)
        { data ->
            if (data != null)
            {
                setActive(false)
                responses.clear()
                responses.addAll(data)
                requestUpdate()
            }
        }
    }

    private var refreshTimer: LifecycleIntervalTimer? = null

    /**
     * Reads refreshTime as seconds: a value of 30 gives a timer that calls refresh every 30
     * seconds, and each refresh starts a new load through params.
     */
    private val dataObserver: Observer<Resource<UniversalDataResponse>> = Observer()
    { res ->
        if (res.data == null) return@Observer

        // respect the time duration set on the modular home response
        val duration: Long = res.data!!.refreshTime.toLong()
        // A refreshTime of zero or less leaves any existing timer running unchanged.
        if (duration > 0)
        {
            refreshTimer.let {
                if (it == null)
                {
                    val timer = LifecycleIntervalTimerFactory(lifecycleOwner)
                        .create(duration, TimeUnit.SECONDS)
                        .apply()
                        {
                            setAction {
                                Completable.fromAction { refresh() }
                                    .subscribeOn(AndroidSchedulers.mainThread())
                            }
                            resume()
                        }

                    refreshTimer = timer
                } else if (it.delay.delay != duration)
                {
                    it.setDelay(duration, TimeUnit.SECONDS)
                }
            }
        }
    }

    // ---- BEGIN Lifecycle ----
    override fun refresh()
    {
        // Uses the locale captured when the section was created. Setting params.value triggers
        // switchMap2 and a new load, even when the values equal the previous ones.
        val appSettingLivedata = AppSettings
        params.value = CoreDataParams(
            appSettingLivedata.getCountryCode(locale),
            1,
            appSettingLivedata.getLanguageCode(locale),
            appSettingLivedata.buildNumber
        )
    }

    // ---- END Lifecycle ----

    override fun onPause()
    {
        // Null until a response with a positive refreshTime arrives, so pausing before that does
        // nothing.
        refreshTimer?.pause()
    }

    override fun onResume()
    {
        refreshTimer?.resume()
    }
}
