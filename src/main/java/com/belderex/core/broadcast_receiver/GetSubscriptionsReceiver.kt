/*
 * Handles a broadcast asking for subscriptions: only when the "get_subscriptions" extra is true
 * does PremiumManager.sendSubscriptions run; otherwise the receiver just logs the flag.
 */
package com.belderex.core.broadcast_receiver

import android.content.Context
import android.content.Intent
import fs.Logger
import javax.inject.Inject
import r7.BaseSubscriptionReceiver
import com.belderex.core.PremiumManager

class GetSubscriptionsReceiver : BaseSubscriptionReceiver() {

    @Inject
    lateinit var premiumManager: PremiumManager

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        Logger.log("get_subscriptions: ${intent?.extras?.getBoolean("get_subscriptions")}")
        intent?.extras?.run {
            // getBoolean returns false for a missing key, so an absent flag never triggers
            // sending.
            if (getBoolean("get_subscriptions")) {
                premiumManager.sendSubscriptions()
            }
        }
    }
}
