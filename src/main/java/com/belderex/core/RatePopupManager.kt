/*
 * Decides whether to ask the user for a Play in-app review and starts that flow.
 * maybeShowRatePopup first checks a local debug flag, then a remote config switch, then install
 * age and use count against remotely set thresholds. Only if these pass does it request a review
 * flow and launch it on the given activity.
 */
package com.belderex.core

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import app.settings.SettingsHelper
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class RatePopupManager(
    private val reviewManager: ReviewManager,
    private val firebase: RemoteConfig,
    private val sharedPrefs: SharedPreferences
) {
    object ReviewManagerProvider{
        fun createReviewManager(context: Context): ReviewManager{
            return ReviewManagerFactory.create(context)}
    }

    companion object

    /**
     * Both counts must reach their thresholds. For example, with rate_popup_use_days 7 and
     * rate_popup_use_count 5, a user at 8 days and 4 uses gets false.
     */
    private fun shouldShowRatePopup(): Boolean {

        val debugPopup =
            sharedPrefs.getBoolean("debug_always_show_rate_popup", false)
        if (debugPopup) {
            return true
        }

        if (!firebase.getBoolean("rate_popup_active", false)) {
            return false
        }
        val helper = SettingsHelper

        val daysSinceInstall =
            helper.getDaysSinceInstallStored(sharedPrefs)

        val useCount = helper.getUseCount(sharedPrefs)

        val useDays =
            firebase.getLong("rate_popup_use_days").toInt()

        val useCountMax =
            firebase.getLong("rate_popup_use_count").toInt()

        val dayCondition = daysSinceInstall >= useDays
        val countCondition = useCount >= useCountMax

        return countCondition && dayCondition
    }

    fun maybeShowRatePopup(activity: Activity) {

        if (shouldShowRatePopup()) {

            val flow = reviewManager.requestReviewFlow()

            // The review is launched only when the request task succeeded, since its result is the
            // ReviewInfo that launchReviewFlow needs.
            flow.addOnCompleteListener { request ->

                if (request.isSuccessful) {
                    reviewManager.launchReviewFlow(activity, request.result)
                }
            }
        }
    }
}
