/*
 * Checks FireBaseInstanceIDService as the messaging host calls it. A goal push is posted on a goal
 * channel, and nothing is posted while notifications are off in the preferences. The posted
 * notification's tap intent targets CyreZaActivity and carries the push's match and competition.
 * deliver builds a NotificationHandler and its helpers on a scope under one SupervisorJob, puts
 * them into a Robolectric-built service, and hands it a RemoteMessage. It then runs the main
 * looper until the job's children finish and reads what the shadow NotificationManager holds.
 */
package com.example.notificationfeature.notifications

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.notifications.NotificationBuilder
import app.notifications.NotificationViewModel
import app.notifications2.NotificationGroupResolver
import app.notifications2.NotificationHandler
import com.belderex.CyreZaActivity
import com.belderex.core.NotificationInitializer
import com.belderex.core.RemoteConfigHolder
import com.belderex.core.SettingsSyncService
import com.belderex.core.data.local.room.AppDatabase
import com.belderex.core.models.notifications.NotificationData
import com.belderex.newsfeature.video.NativePIPHandler
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import remoteconfig.RemoteConfigHelper
import server.StandInRemote

/** A push that the host delivers to the messaging service is shown on its channel, unless notifications are off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FireBaseInstanceIDServiceTest {

    private val stand = StandInRemote("ta4PrefFile", RemoteConfigHolder.remoteConfig)
    private val app = stand.app
    private val prefs = stand.prefs
    /**
     * Parent of every scope deliver makes, so its children show whether the handler's coroutines
     * are still running. Being a SupervisorJob, one failing child does not cancel the others.
     */
    private val job = SupervisorJob()

    /** Delivers [data] to the service joined as the graph joins it, and returns what was posted. */
    private fun deliver(data: Map<String, String>): List<Notification> {
        // Initializing the default FirebaseApp a second time throws, so it is set up only when
        // none exists yet.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("cyreza").build())
        }
        // Dispatchers.IO runs the handler's work off the main thread, which is why deliver waits
        // below.
        val scope = CoroutineScope(job + Dispatchers.IO)
        val premium = stand.premiumManager()
        val resolver = NotificationGroupResolver(stand.config, prefs)
        val sync = object : SettingsSyncService {
            override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
            override fun deleteToken(token: String) {}
        }
        val handler = NotificationHandler(app, NotificationInitializer(prefs, sync), stand.analytics, NotificationBuilder(app, scope, resolver),
            premium, prefs, scope, resolver, RemoteConfigHelper(stand.config), AppDatabase.getDatabase(app).entryDao, stand.environments, stand.config)

        // get() without create() leaves onCreate unrun. The service's members are instead set one
        // by one through FcmServiceMembersInjector with the objects built above.
        val service = Robolectric.buildService(FireBaseInstanceIDService::class.java).get()
        FcmServiceMembersInjector.injectNotificationService(service, sync)
        FcmServiceMembersInjector.injectNotificationHandler(service, handler)
        FcmServiceMembersInjector.injectInAppNotificationHandler(service, NotificationViewModel(stand.analytics, scope))
        FcmServiceMembersInjector.injectPremiumService(service, premium)
        FcmServiceMembersInjector.injectNativePIPHandler(service, NativePIPHandler(app, scope))
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())

        // The handler works on its own scope; the main looper runs what it hands to the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds until no child of the job is active, running main-thread work
        // between checks.
        while (job.children.any(Job::isActive) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Runs main-thread work handed over by the last coroutines before the notifications are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // Holds every notification posted to the shadow manager during this test.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    }

    /**
     * A goal push for match 77 in competition 12, Ajax leading PSV 1:0; the tap test reads these
     * ids back.
     */
    private val goal = mapOf("push_id" to "31", "type" to "9", "match_id" to "77", "match_event_id" to "5",
        "competition_id" to "12", "name_team1" to "Ajax", "name_team2" to "PSV", "id_team1" to "1", "id_team2" to "2",
        "score_team1" to "1", "score_team2" to "0", "scoring_team" to "Ajax", "status" to "1")

    @Test
    fun goalPushIsShownOnTheGoalChannel() {
        val posted = deliver(goal)
        assertEquals(1, posted.size)
        // Only the start of the channel id is checked; anything after channel_id_goal may vary.
        assertTrue(posted[0].channelId.startsWith("channel_id_goal"))
    }

    @Test
    fun nothingIsShownWhileNotificationsAreOff() {
        // apply updates the in-memory preferences at once, so the handler already sees
        // notifications as off.
        prefs.edit().putBoolean("PREF_ITEM_NOTIFICATION_ENABLED", false).apply()
        assertEquals(0, deliver(goal).size)
    }

    /** Tapping the notification starts CyreZaActivity with the push, from which the navigator opens the match. */
    @Test
    fun tapOpensTheMatchThroughCyreZaActivity() {
        // single() fails unless exactly one notification was posted. savedIntent is the intent the
        // tap's PendingIntent was built from.
        val tap = shadowOf(deliver(goal).single().contentIntent).savedIntent
        assertEquals(CyreZaActivity::class.java.name, tap.component!!.className)
        // The push travels as JSON in the notification_data extra; 77 and 12 are the goal's
        // match_id and competition_id.
        val data = Gson().fromJson(tap.getStringExtra("notification_data"), NotificationData::class.java)
        assertEquals(77L, data.matchId)
        assertEquals(12, data.compId)
    }
}
