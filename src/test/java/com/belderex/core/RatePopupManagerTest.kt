/*
 * Publishes three rate_popup values from a temporary JSON file to Remote Config, then calls
 * maybeShowRatePopup with different install ages, use counts and debug flags written to the
 * preferences. RecordingReviewManager counts requestReviewFlow and launchReviewFlow calls, and
 * each case is measured as the rise in requests that a single call causes. The published
 * thresholds are 5 days and 10 uses.
 */
package com.belderex.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The activity's rate popup: Play's review flow is asked for only when Remote Config switches the popup on and
 * the user has had the app long enough and opened it often enough (the days and uses that the start-up
 * pipeline stores), or when the debug switch forces it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RatePopupManagerTest {

    @After
    fun clearSource() {
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun reviewFlowOnlyWhenSwitchedOnAndThresholdsReached() {
        val source = File.createTempFile("remote_config", ".json").apply {
            deleteOnExit()
            writeText("""{"rate_popup_active":"true","rate_popup_use_days":"5","rate_popup_use_count":"10"}""")
        }
        // Cleared again in clearSource, so later tests in the same process do not read this file.
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.path)
        val firebase = RemoteConfigHolder.remoteConfig
        val fetch = firebase.fetch()
        // Busy-waits until the fetch task completes; activateFetched then makes the fetched values
        // the ones the getters return.
        while (!fetch.isComplete) Thread.sleep(10)
        firebase.activateFetched()

        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        val config = RemoteConfigRepository(firebase, prefs, CoroutineScope(Dispatchers.Unconfined))
        val reviews = RecordingReviewManager()
        val manager = RatePopupManager(reviews, config, prefs)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // Stores the install time as epoch seconds minus the given days, together with the use
        // count and the debug flag, and returns how many review requests this one call produced.
        fun showWith(daysSinceInstall: Long, uses: Int, debug: Boolean = false): Int {
            prefs.edit()
                .putLong("userHasAppSince", System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(daysSinceInstall))
                .putInt("useCount", uses)
                .putBoolean("debug_always_show_rate_popup", debug)
                .commit()
            val before = reviews.requests
            manager.maybeShowRatePopup(activity)
            shadowOf(Looper.getMainLooper()).idle()
            return reviews.requests - before
        }

        // 6 days and 10 uses meet both thresholds, so the manager asks for one review flow.
        assertEquals(1, showWith(daysSinceInstall = 6, uses = 10))
        // 9 uses is one short of 10, so nothing is requested even though the age is enough.
        assertEquals(0, showWith(daysSinceInstall = 6, uses = 9))
        // 3 days is short of 5, so 12 uses alone are not enough.
        assertEquals(0, showWith(daysSinceInstall = 3, uses = 12))
        // The debug flag forces a request even at 0 days and 0 uses.
        assertEquals(1, showWith(daysSinceInstall = 0, uses = 0, debug = true))
        // Both requested flows were also launched, so a launch follows each request.
        assertEquals(2, reviews.launches)
    }

    /** Play's fake review manager, counting the flows asked for and launched. */
    private class RecordingReviewManager(
        private val fake: FakeReviewManager = FakeReviewManager(RuntimeEnvironment.getApplication())
    ) : ReviewManager {
        /**
         * Read only after the main looper has been idled, on the test thread.
         */
        var requests = 0
        var launches = 0

        override fun requestReviewFlow(): Task<ReviewInfo> {
            requests++
            return fake.requestReviewFlow()
        }

        override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
            launches++
            return fake.launchReviewFlow(activity, reviewInfo)
        }
    }
}
