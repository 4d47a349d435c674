/*
 * Starts the app, buys premium through the PremiumPurchase rule, and sends the activity to the
 * background. It then delivers two goal pushes to newly built messaging services and checks what
 * is posted. The first push, with a scorer name, is posted in match 410005's group with the scorer
 * in its title. The second, an update with its own push id and another scorer, is posted on the
 * pro channel. posted leaves out group summaries, so last() picks an actual push.
 */
package com.example.notificationfeature.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.test.platform.app.InstrumentationRegistry
import app.start.PremiumPurchase
import app.start.StartedApp
import com.belderex.core.AnalyticsTracker
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A premium user (bought on the paywall) who left the app: a goal's push names its scorer, and the goal's update
 * push, which reaches premium users only, is posted on the quiet pro channel in the goal's place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PremiumPushFromStartTest {
    @get:Rule val premium = PremiumPurchase()

    /**
     * POST_NOTIFICATIONS is granted so posting is not refused on API levels that check it.
     */
    private val app = RuntimeEnvironment.getApplication().also { shadowOf(it).grantPermissions(Manifest.permission.POST_NOTIFICATIONS) }
    /**
     * A getter, so each waitFor check reads the notifications posted so far.
     */
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }

    /**
     * create() runs each new service's onCreate before the message is delivered.
     */
    private fun push(vararg data: Pair<String, String>) = Robolectric.buildService(FireBaseInstanceIDService::class.java)
        .create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

    @Test
    fun aPremiumUsersGoalNamesItsScorerAndItsUpdateIsPostedOnTheProChannel() =
        StartedApp(premium.paywallLink, premium.remoteConfig).use { started ->
            premium.buy(started)
            // the user leaves the app
            InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(started.activity); callActivityOnStop(started.activity) }
            // The wait ensures the pushes below meet an app that is no longer open.
            assertTrue(started.waitFor { started.activity.analytics.getAppStatusFlow().value != AnalyticsTracker.AppStatus.OPEN })

            push(*goal, "scorer_name" to "Musiala")
            // The group is the pushed match_id.
            assertTrue(started.waitFor { posted.any { it.group == "410005" } })
            assertEquals("Goal for Germany by Musiala", posted.last().extras.getString(Notification.EXTRA_TITLE))
            // goal is the shared array declared beside PushFromStartTest. Its push_id is replaced
            // by 34 and is_update is added; every other key stays.
            push(*goal.filter { it.first != "push_id" }.toTypedArray(), "push_id" to "34", "scorer_name" to "Wirtz", "is_update" to "true")
            // The first push also counts toward posted, so the title check picks the last
            // notification on the pro channel.
            assertTrue(started.waitFor { posted.any { it.channelId == "pro_notifications_id" } })
            assertEquals("Goal for Germany by Wirtz", posted.last { it.channelId == "pro_notifications_id" }.extras.getString(Notification.EXTRA_TITLE))
        }
}
