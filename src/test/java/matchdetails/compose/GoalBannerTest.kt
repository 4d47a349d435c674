/*
 * Opens a live match through a deep link, then hands a goal push for a different match straight to
 * the app's messaging service and checks that a banner with the goal appears. The banner sits in a
 * dialog window of its own, so the activity's screen texts cannot see it. windowTexts therefore
 * walks the semantics of every root view the window manager holds. app is set by openMatch and
 * closed after each test.
 */
package matchdetails.compose

import android.content.Intent
import android.net.Uri
import app.start.StartedApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper
import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import android.view.ViewGroup
import com.example.notificationfeature.notifications.FireBaseInstanceIDService
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The in-app goal banner over an open live match, the match opened from the app's start by its link. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class GoalBannerTest {
    private lateinit var app: StartedApp

    @After
    fun stop() = app.close()

    private fun openMatch(competitionId: Int, matchId: Long) {
        // The link's path carries the competition and match ids, as a tapped link would deliver
        // them to the starting activity.
        app = StartedApp(Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/competition/$competitionId/match/$matchId")))
    }

    /** Texts of the screen in drawing order, without the bottom navigation's. */
    private fun texts() = app.screenTexts() - setOf("Favourites", "Tables", "Leagues", "News", "Settings")

    @Test
    fun aGoalInAnotherLiveMatchShowsTheInAppBannerOverTheOpenMatch() {
        openMatch(4100, 410005)
        // Waiting for the match's goal entry ensures the match screen is showing before the push
        // arrives.
        assertTrue(app.waitFor { "Goal Weber" in texts() })
        // the host hands the goal push to the app's messaging service, built by the app's graph
        val service = Robolectric.buildService(FireBaseInstanceIDService::class.java).create().get()
        // The push is for match 100003, not the open 410005; the banner's "2 : 0" is score_team1
        // and score_team2 in that order.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(
            "push_id" to "41", "type" to "9", "match_id" to "100003", "match_event_id" to "7", "competition_id" to "1",
            "name_team1" to "Rhine City", "name_team2" to "Berlin Athletic", "id_team1" to "22", "id_team2" to "23",
            "score_team1" to "2", "score_team2" to "0", "scoring_team" to "Rhine City", "status" to "6")).build())
        assertTrue(app.waitFor(10) { windowTexts().let { "Notifications" in it && it.containsAll(listOf("Goal!", "Rhine City", "2 : 0", "Berlin Athletic")) } })
    }

    /** The texts of every window (the banner is a dialog of its own). */
    private fun windowTexts(): List<String> {
        // Idling the main looper first lets pending window additions and recompositions finish
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        // WindowManagerGlobal is hidden API, so its instance and its private mViews list of every
        // window's root view are reached by reflection.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        // Collects depth-first: a Compose root adds its unmerged semantics tree, and a ViewGroup's
        // children are searched too, so Compose views nested in classic layouts are found.
        fun collect(view: View): List<SemanticsNode> {
            val roots = if (view is RootForTest) listOf(view.semanticsOwner.unmergedRootSemanticsNode) else emptyList()
            val all = mutableListOf<SemanticsNode>()
            fun walk(node: SemanticsNode) { all += node; node.children.forEach { walk(it) } }
            roots.forEach { walk(it) }
            return all + if (view is ViewGroup) (0 until view.childCount).flatMap { collect(view.getChildAt(it)) } else emptyList()
        }
        // Nodes without text give null from app.text and are dropped.
        return views.filterIsInstance<View>().flatMap { collect(it) }.mapNotNull { app.text(it) }
    }
}
