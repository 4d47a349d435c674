/*
 * Wraps the Adjust SDK as an application module. When its guard passes, initialization enables
 * tracking, records a start timestamp, opens a private preferences file and asks for the
 * advertising ID, which arrives in a callback and is stored in idfa. Revenue passes through
 * calculateTrackableRevenue, which stores a running total in preferences and releases only whole
 * multiples of 0.001. Every event sent through trackAdjustEvent first runs the long-session check.
 * All public tracking calls do nothing while adjustEnabled is false.
 */
package com.belderex

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.OnDeviceIdsRead
import com.belderex.core.ApplicationModule
import com.belderex.core.util.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Completable

class AdjustService : ApplicationModule() {
    /**
     * Set once the long-session event has been sent, so it goes out at most once for this
     * instance.
     */
    private var longSessionTracked: Boolean = false
    var adjustEnabled: Boolean = false
    private var longSessionValue: Long = 0
    private var sharedPrefs: SharedPreferences? = null
    /* UTC timestamp taken at init */
    private var startTimeStamp: Long = 0
    /**
     * Set by revenue tracking when the caller asks for pause to wait. eventsBeforePause counts the
     * events queued in that call.
     */
    var finishTrackingBeforePause = false
    var eventsBeforePause = 0
    var idfa = ""
        private set
    /**
     * Read-only alias of idfa. It stays empty until the callback delivers a non-null ID.
     */
    val IDFA
        get() = idfa

    override fun onInit(application: Application): Completable {
        if ("".isNotBlank()) {
            adjustEnabled = true
            startTimeStamp = Utils.getUtcTimestamp()
            sharedPrefs = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
            // The ID arrives asynchronously, so idfa may still be empty right after onInit
            // completes.
            Adjust.getGoogleAdId(application, OnDeviceIdsRead {
                if(it != null)
                    idfa = it
            })
        }
        return Completable.complete()
    }

    fun trackEvent(token: String) {
        if (adjustEnabled) {
            val ev = AdjustEvent(token)
            trackAdjustEvent(ev)
        }
    }

    fun trackEvent(token: String, revenue: Double, delayPauseForThisEvent: Boolean = false) {
        if (adjustEnabled) {
            val trackableValue = calculateTrackableRevenue(revenue)

            if (delayPauseForThisEvent) {
                finishTrackingBeforePause = true
                // Two events are counted when a revenue event will also be sent, otherwise one,
                // matching what follows.
                eventsBeforePause += if (trackableValue > 0) 2 else 1
            }

            if (trackableValue > 0) {
                val ev = AdjustEvent("")
                ev.setRevenue(trackableValue.toDouble(), CURRENCY)
                trackAdjustEvent(ev)
            }
            // The token event is always sent, after any revenue event.
            trackEvent(token)
        }
    }

    /**
     * Adds [trackedRevenue] / 1000 to the revenue stack stored in the preferences. If the stack
     * reaches 0.001, the part of it that is a multiple of 0.001 is returned and only the remainder
     * stays stored; otherwise the whole stack stays stored and 0 is returned.
     *
     * @param trackedRevenue The value to add to the stored stack.
     * @return The trackable part of the stack, or 0 if the stack is below 0.001 or on error.
     */
    fun calculateTrackableRevenue(trackedRevenue: Double): Float {
        return try {
            val minAdjustRevenue = 1f / 1000f
            val adjustRevenueStack = "adjustRevenueStack"
            // If onInit did not set sharedPrefs, the !! throws. The catch then returns 0 and the
            // stack is left unchanged.
            var revenue = sharedPrefs!!.getFloat(adjustRevenueStack, 0f) + trackedRevenue.toFloat() / 1000
            var trackRevenue = 0f

            // For example, a stored 0.0004 plus 0.8/1000 gives 0.0012. About 0.001 is returned,
            // and 0.0002 stays stored, subject to float rounding.
            if (revenue >= minAdjustRevenue) {
                trackRevenue = revenue
                revenue %= minAdjustRevenue
                trackRevenue -= revenue
            }

            sharedPrefs!!
                    .edit()
                    .putFloat(adjustRevenueStack, revenue)
                    .apply()
            trackRevenue
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            0f
        }
    }

    fun setSessionTimeDiff(sessionTimeDiff: Long) {
        // Zero or a negative value turns off the long-session check.
        longSessionValue = sessionTimeDiff
    }

    private fun trackAdjustEvent(event: AdjustEvent) {
        checkLongSession()
        Adjust.trackEvent(event)
    }

    private fun checkLongSession() {
        val now = Utils.getUtcTimestamp()
        // Fires only when a positive limit is set, the time since init exceeds it, and the event
        // has not already been sent.
        if (longSessionValue > 0 && startTimeStamp + longSessionValue < now && !longSessionTracked)
        {
            val ev = AdjustEvent("")
            Adjust.trackEvent(ev)
            longSessionTracked = true
        }
    }

    companion object {
        const val CURRENCY = "EUR"
    }
}
