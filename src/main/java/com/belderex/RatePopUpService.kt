/*
 * Application module that prepares the Play in-app review flow at startup and shows it later only
 * when remote config allows. onInit requests a ReviewInfo and completes whether or not that
 * request succeeds. On failure, reviewInfo stays null. canShowAppReview gates showInAppReview on a
 * remote switch, usage thresholds read from preferences and a cached ReviewInfo.
 */
package com.belderex

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences

import com.belderex.core.ApplicationModule
import com.belderex.core.util.Utils
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import io.reactivex.Completable

class RatePopUpService : ApplicationModule() {

    private var reviewInfo: ReviewInfo? = null
    private lateinit var reviewManager: ReviewManager

    override fun onInit(application: Application): Completable {
        reviewManager = ReviewManagerFactory.create(application)

        return Completable.create { emitter ->
            reviewManager.requestReviewFlow().addOnCompleteListener { task ->
                if (task.isSuccessful) reviewInfo = task.result
                // Completion happens on failure too, so this module's init never errors.
                emitter.onComplete()
            }
        }
    }

    fun showInAppReview(activity: Activity, sharedPrefs: SharedPreferences) {
        // reviewInfo!! is reached only after canShowAppReview has confirmed it is non-null.
        if (canShowAppReview(sharedPrefs)) reviewManager.launchReviewFlow(activity, reviewInfo!!)
    }

    fun canShowAppReview(sharedPrefs: SharedPreferences): Boolean {
        if (!AppModule.firebase.getBoolean("rate_popup_active", false)) {
            return false
        }

        val daysSinceFirstStart = Utils.getDaysSinceFirstStart(sharedPrefs)
        val appStarts = Utils.getAppStarts(sharedPrefs)

        // Example: with rate_popup_use_days at 7, a user on day 7 passes and one on day 6 does
        // not; the Long is narrowed to Int.
        val daysSufficient = daysSinceFirstStart >= AppModule.firebase.getLong("rate_popup_use_days").toInt()
        val startsSufficient = appStarts >= AppModule.firebase.getLong("rate_popup_use_count").toInt()

        // Both thresholds and a cached ReviewInfo are required; the remote switch above returns
        // early before preferences are read.
        return startsSufficient && daysSufficient && reviewInfo != null
    }
}
