/*
 * Gives the FirebaseAnalytics instance for a context through FirebaseAnalytics.getInstance.
 */
package com.belderex.core

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsProvider2 {
    fun getAnalytics(context: Context): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }
}
