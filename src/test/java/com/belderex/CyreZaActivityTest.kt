package com.belderex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsService
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import server.fetchRemoteConfig
import java.io.File
import java.time.Duration

/**
 * The app's start: CyreZaActivity, built by the graph of the real application against the local stand-in
 * server, shows its first screen (the leagues) with the server's competitions, and each bottom-navigation tab
 * opens from there.
 */
@RunWith(RobolectricTestRunner::class)
class CyreZaActivityTest {
    private val server = StandInServer.start(0, File("stubs/server/data"))

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun startsToLeaguesAndOpensEachTab() {
        val base = server.baseUrl()
        fetchRemoteConfig("""{"app_domain_data":"$base","app_domain_user":"$base","app_domain_image":"$base"}""")
        // No Custom Tabs browser is installed on this device: its service can't be bound.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        val decor = Robolectric.buildActivity(CyreZaActivity::class.java).setup().get().window.decorView

        // the server config's default favourite competition
        assertTrue(waitFor { nodes(decor).any { text(it) == "Cup 2026" } })
        for (tab in listOf("Favourites", "Tables", "News", "Settings", "Leagues")) {
            val item = nodes(decor).first { it.config.getOrNull(SemanticsActions.OnClick) != null && tab in texts(it) }
            item.config[SemanticsActions.OnClick].action?.invoke()
            assertTrue(tab, waitFor {
                nodes(decor).any { it.config.getOrNull(SemanticsProperties.Selected) == true && tab in texts(it) }
            })
        }
    }

    private fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun texts(node: SemanticsNode): List<String> = listOfNotNull(text(node)) + node.children.flatMap { texts(it) }

    private fun nodes(view: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            out += node
            node.children.forEach { collect(it) }
        }
        if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view is ViewGroup) for (i in 0 until view.childCount) out += nodes(view.getChildAt(i))
        return out
    }
}
