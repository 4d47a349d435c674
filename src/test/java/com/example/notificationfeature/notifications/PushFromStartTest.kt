package com.example.notificationfeature.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.start.StartedApp
import com.belderex.core.data.local.room.AppDatabase
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import server.fetchRemoteConfig
import java.io.File
import java.util.concurrent.CompletableFuture

// Germany - Brazil of the server's data, the goal that made it 1:0
internal val goal = arrayOf("push_id" to "31", "type" to "9", "match_id" to "410005", "match_event_id" to "9001",
    "competition_id" to "4100", "name_team1" to "Germany", "name_team2" to "Brazil", "id_team1" to "1", "id_team2" to "5",
    "score_team1" to "1", "score_team2" to "0", "scoring_team" to "Germany", "status" to "6", "group_behavior" to "single-match-stack")

/**
 * Pushes as the host delivers them: it creates the messaging service (its members come from the app's graph) and
 * hands it a RemoteMessage or a new token. With the app open a push shows in the app's popup; otherwise it is
 * posted, and its tap starts CyreZaActivity with it.
 */
@RunWith(RobolectricTestRunner::class)
class PushFromStartTest {

    // the user allowed notifications
    private val app = RuntimeEnvironment.getApplication().also { shadowOf(it).grantPermissions(Manifest.permission.POST_NOTIFICATIONS) }
    private fun service() = Robolectric.buildService(FireBaseInstanceIDService::class.java).create().get()

    private fun push(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

    /** The semantics nodes of the popup the app shows (a dialog window of its own). */
    private fun popup(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { out += node; node.children.forEach(::collect) }
        fun views(view: android.view.View) {
            if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) views(view.getChildAt(i))
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::views)
        return out
    }

    @Test
    fun openAppSyncsANewTokenShowsAGoalInItsPopupAndTheTapOpensTheMatch() =
        StartedApp(remoteConfig = mapOf("notification_cache_enabled" to "true")).use { started ->
            assertTrue(started.waitForText("Cup 2026"))
            service().onNewToken("token-7")
            assertTrue(started.waitFor { started.server.posts.any { it.startsWith("settings ") && "\"token\":\"token-7\"" in it } })

            push(*goal)
            assertTrue(started.waitFor { popup().any { "Brazil" in started.texts(it) } })
            val cache = AppDatabase.getDatabase(app).entryDao
            // (Room answers off the main thread only)
            assertTrue(started.waitFor { CompletableFuture.supplyAsync { cache.getAll() }.get().any { it.notificationData.matchId == 410005L } })
            popup().last { it.config.getOrNull(SemanticsActions.OnClick) != null && "Brazil" in started.texts(it) }
                .config[SemanticsActions.OnClick].action?.invoke()
            assertTrue(started.waitForText("Brazil"))
        }

}

/**
 * Pushes delivered with the app closed, as the host delivers them, on a device where the app ran before (its Remote
 * Config holds the server's address); what they post.
 */
private class ClosedApp : AutoCloseable {
    private val server = StandInServer.start(0, File("stubs/server/data")).also { server ->
        val base = server.baseUrl()
        fetchRemoteConfig("{\"app_domain_data\":\"$base\",\"app_domain_user\":\"$base\",\"app_domain_image\":\"$base\"}")
    }
    private val app = RuntimeEnvironment.getApplication().also { shadowOf(it).grantPermissions(Manifest.permission.POST_NOTIFICATIONS) }
    private val service = Robolectric.buildService(FireBaseInstanceIDService::class.java).create().get()
    val posted: List<Notification> get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

    fun waitForPosted(which: (Notification) -> Boolean): Notification {
        val until = System.currentTimeMillis() + 20_000
        while (posted.none(which) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return posted.last(which)
    }

    override fun close() = server.stop()
}

private val Notification.isSummary get() = flags and Notification.FLAG_GROUP_SUMMARY != 0

/**
 * With the app closed a match's pushes are posted on their channels, grouped per match under the group's summary;
 * a tap starts CyreZaActivity with its push: the goal's opens the match.
 */
@RunWith(RobolectricTestRunner::class)
class PostedPushFromStartTest {
    @Test
    fun aGoalAndACardArePostedOnTheirChannelsGroupedPerMatchAndTheGoalsTapOpensTheMatch() {
        ClosedApp().use { closed ->
            // pushes arrive one after another
            closed.push(*goal)
            val shown = closed.waitForPosted { it.group == "410005" && !it.isSummary && it.channelId.startsWith("channel_id_goal") }
            closed.push(*goal.filter { it.first !in setOf("type", "push_id", "match_event_id") }.toTypedArray(),
                "type" to "23", "push_id" to "32", "match_event_id" to "9002", "affected_team" to "Brazil")
            val card = closed.waitForPosted { it.channelId.startsWith("channel_id_sent_off") }
            // the match's group: its summary, and the goal and the card, each with its tap
            closed.waitForPosted { it.group == "410005" && it.isSummary }
            val members = closed.posted.filter { it.group == "410005" && !it.isSummary }
            assertTrue(card.group == "410005" && members.all { it.contentIntent != null })
            StartedApp(shadowOf(shown.contentIntent).savedIntent).use { started ->
                assertTrue(started.waitForText("Brazil"))
            }
        }
    }
}

/** A posted deep_link push (type 1, the app icon as its picture): its tap opens the link's screen. */
@RunWith(RobolectricTestRunner::class)
class PostedDeepLinkPushFromStartTest {
    @Test
    fun aDeepLinkPushIsPostedAndItsTapOpensItsTarget() {
        ClosedApp().use { closed ->
            closed.push("push_id" to "33", "type" to "1", "title" to "Cup 2026", "text" to "The group table",
                "deep_link" to "https://app-cup.example/competition/4100/table")
            val link = closed.waitForPosted { it.channelId.startsWith("channel_id_news") && !it.isSummary }
            assertTrue(link.getLargeIcon() != null)
            StartedApp(shadowOf(link.contentIntent).savedIntent).use { started ->
                assertTrue(started.waitForText("Pts"))
            }
        }
    }
}
