/*
 * Counts how often this screen is created by incrementing an integer in private shared preferences
 * on each onCreate. Back presses log an analytics event before the default handling.
 */
package com.fentalix.inapppurchase

import android.content.Context
import android.os.Bundle
import com.belderex.core.AnalyticsTracker
import javax.inject.Inject

class InAppPurchaseActivity : BaseActivity() {

  @Inject lateinit var analytics: AnalyticsTracker

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val sharedPref = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
    val numberOfTimesPopupShown = sharedPref.getInt("times_popup_shown", 0)

    // Runs on every onCreate, so recreating the activity also counts; a missing key starts at 0,
    // so the first visit stores 1.
    sharedPref.edit().putInt("times_popup_shown", numberOfTimesPopupShown + 1).apply()
  }

  override fun onBackPressed() {
    analytics.logSimpleEvent("go_back")
    super.onBackPressed()
  }
}
