/*
 * Reports in-app revenue and token events to Adjust, gated by the enabled flag. trackRevenue
 * passes revenue through accumulateRevenue, which keeps any amount below the reporting step in
 * SharedPreferences. It then sends a revenue event and the token event through trackEvent, which
 * may first send a one-time delayed event. The advertising id arrives later through an Adjust
 * callback into adId.
 */
package com.belderex.core

import android.app.Application
import android.content.SharedPreferences
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.analytics.AppSettings

class AdjustRevenueTracker(application: Application) {

    // Tracking only runs when an app token is configured; the configured token is empty.
    private val enabled: Boolean = "".isNotBlank()
    /**
     * Set only in init from AppSettings.currentTimeSeconds(), and compared with trackDelay in the
     * same units.
     */
    private var startTime: Long = 0
    var trackDelay: Long = 0

    private var eventTracked: Boolean = false

    private var prefs: SharedPreferences? = null

    // user properties
    var adId = ""
        private set

    fun getGoogleAdId() = adId
    var purchaseCount: Int = 0
    var purchased: Boolean = false

    init {
        if (enabled) {
            startTime = AppSettings.currentTimeSeconds()
            prefs = application.getSharedPreferences("ta4PrefFile", Application.MODE_PRIVATE)
            Adjust.getGoogleAdId(application) { setAdId(this, it) }
        }
    }

    private fun broadcastDeviceId() {
        val now = AppSettings.currentTimeSeconds()
        // Fires once trackDelay has passed since construction; e.g. startTime 100 and trackDelay
        // 30 fire at now 131. A trackDelay of 0 never fires.
        if (trackDelay > 0 && startTime + trackDelay < now) {
            // eventTracked lives only in memory, so a new instance can send this event again.
            if (!eventTracked) {
                Adjust.trackEvent(AdjustEvent(""))
                eventTracked = true
            }
        }
    }

    private fun trackEvent(event: AdjustEvent) {
        broadcastDeviceId()
        Adjust.trackEvent(event)
    }

    // Revenue is stacked until at least 0.001 can be reported; the remainder stays stored.
    fun accumulateRevenue(revenue: Double): Float {
        return try {
            var value = prefs!!.getFloat("adjustRevenueStack", 0f) + revenue.toFloat() / 1000
            val output: Float
            // E.g. stored 0 and revenue 2.5 give value 0.0025, remainder 0.0005 and output 0.002,
            // subject to Float rounding.
            if (value >= 0.001) {
                val remainder = value % 0.001f
                output = value - remainder
                value = remainder
            } else {
                output = 0f
            }
            prefs!!.edit().putFloat("adjustRevenueStack", value).apply()
            output
        } catch (err: Exception) {
            FirebaseCrashlytics.getInstance().recordException(err)
            0f
        }
    }

    fun trackToken(token: String) {
        if (!enabled) return
        trackEvent(AdjustEvent(token))
    }

    fun trackRevenue(token: String, revenue: Double, isPurchase: Boolean = false) {
        if (!enabled) return
        val money = accumulateRevenue(revenue)
        if (isPurchase) {
            purchased = true
            // A purchase that also produced reportable money adds 2, otherwise 1.
            purchaseCount += if (money > 0) 2 else 1
        }
        if (money > 0) {
            AdjustEvent("").also { event ->
                event.setRevenue(money.toDouble(), "EUR")
                trackEvent(event)
            }
        }
        // The token event is sent after any revenue event.
        trackToken(token)
    }

    /**
     * Invoked from the Adjust callback in init; a null id leaves adId unchanged.
     */
    private fun setAdId(parent: AdjustRevenueTracker, value: String?) {
        if (value != null) {
            parent.adId = value
        }
    }

    companion object
}
