/*
 * Forwards events and purchase revenue to Adjust, holding sub-thousandth revenue in shared
 * preferences until it adds up. trackPurchase converts the price through flushRevenue, sends a
 * revenue event only when something was released, then sends the token event; every send passes
 * through trackEvent's one-time inactivity check.
 */
package com.belderex.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.settings.SettingsHelper

class AdjustTracker(application: Application) {
    private var enabled = false
    private var prefs: SharedPreferences? = null
    var inactivityTimeout = 0L
    var purchaseCount = 0
    private var lastActiveTime = 0L
    /**
     * Filled asynchronously by the callback registered in init; a null id leaves the previous
     * value.
     */
    var googleAdId = ""
        private set
    private var eventSent = false
    var revenueTracked = false

    init {
        // The token checked here is empty, so tracking stays disabled.
        if ("".isNotBlank()) {
            enabled = true
            lastActiveTime = SettingsHelper.getNowSeconds()
            prefs = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
            Adjust.getGoogleAdId(application) { adId -> this.onGoogleAdId(adId) }
        }
    }

    private fun onGoogleAdId(adId: String?) {
        if (adId != null) googleAdId = adId
    }

    private fun trackInactivityIfDue() {
        val now = SettingsHelper.getNowSeconds()
        val timeout = inactivityTimeout
        // Fires at most once because eventSent is never reset: lastActiveTime 1000, timeout 60 and
        // now 1061 send it, and a timeout of 0 disables it.
        if (timeout > 0 && lastActiveTime + timeout < now && !eventSent) {
            Adjust.trackEvent(AdjustEvent(""))
            eventSent = true
        }
    }

    private fun trackEvent(event: AdjustEvent) {
        trackInactivityIfDue()
        Adjust.trackEvent(event)
    }

    fun flushRevenue(price: Double): Float {
        try {
            val pref: SharedPreferences = prefs!!
            // The price is scaled by 1/1000 and added to the stored remainder, e.g. stored 0.0004
            // plus price 0.8 gives about 0.0012, so about 0.001 is returned and about 0.0002 kept.
            val stack = pref.getFloat(KEY, 0f) + price.toFloat() / 1000
            var flushed: Float
            var newStack: Float
            if (stack >= 0.001) {
                newStack = stack % 0.001f
                flushed = stack - newStack
            } else {
                newStack = stack
                flushed = 0f
            }
            prefs!!.edit().putFloat(KEY, newStack).apply()
            return flushed
        } catch (ex: java.lang.Exception) {
            // If prefs was never set, the !! throws, the exception goes to Crashlytics and 0 is
            // returned.
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        return 0f
    }

    fun trackToken(token: String) {
        if (enabled) trackEvent(AdjustEvent(token))
    }

    fun trackPurchase(
        token: String,
        price: Double,
        count: Boolean = false,
    ) {
        if (enabled) {
            val value = flushRevenue(price)
            if (count) {
                this.revenueTracked = true
                purchaseCount += if (value > 0) 2 else 1
            }
            if (value > 0) {
                val event = AdjustEvent("")
                event.setRevenue(value.toDouble(), "EUR")
                trackEvent(event)
            }
            trackToken(token)
        }
    }

    companion object {
        private const val KEY = "adjustRevenueStack"
    }
}
