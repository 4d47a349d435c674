package app.start

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsService
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.belderex.CyreZaActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import server.StandInServer
import server.fetchRemoteConfig
import java.io.File
import java.time.Duration

/**
 * Test helper: the app started as Android starts it (CyreZaActivity, built by the real application's graph) against
 * the local stand-in server (answering from [data]), whose address the Remote Config stand-in hands to the app
 * ([remoteConfig] adds keys).
 * The screen is read and tapped through the Compose semantics trees. Close it after the test.
 */
class StartedApp(intent: Intent? = null, remoteConfig: Map<String, String> = emptyMap(), data: File = File("stubs/server/data")) :
    AutoCloseable {
    val server: StandInServer = StandInServer.start(0, data)
    val activity: CyreZaActivity
    /** Drives the activity's lifecycle, e.g. a configuration change. */
    val controller: ActivityController<CyreZaActivity>

    init {
        val base = server.baseUrl()
        val values = mapOf("app_domain_data" to base, "app_domain_user" to base, "app_domain_image" to base,
            "app_domain_environment" to "$base/v6/") + remoteConfig
        fetchRemoteConfig(values.entries.joinToString(",", "{", "}") { (key, value) -> "\"$key\":\"$value\"" })
        // No Custom Tabs browser is installed on this device: its service can't be bound.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        controller = Robolectric.buildActivity(CyreZaActivity::class.java, intent)
        activity = controller.setup().get()
    }

    /**
     * Runs the main looper until [done] holds (true) or [seconds] have passed (false). Robolectric draws no frames, and
     * Compose lays out changed content only when drawn: each step lays the Compose roots out, as the Compose test rule does.
     */
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (roots(activity.window.decorView) + dialogRoots() + popupViews().flatMap { roots(it) }).forEach { it.measureAndLayoutForTest() }
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    /** Waits until a node shows [text] (whole text, or a part of it with [part]). */
    fun waitForText(text: String, part: Boolean = false, seconds: Int = 20) =
        waitFor(seconds) { nodes().any { node -> text(node)?.let { if (part) text in it else it == text } == true } }

    /** Taps the innermost clickable node that shows [text] among its own or its children's texts. */
    fun click(text: String) {
        val node = nodes().last { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
        node.config[SemanticsActions.OnClick].action?.invoke()
    }

    /** The semantics nodes of the shown dialogs: each dialog is a window of its own. */
    fun dialogNodes(): List<SemanticsNode> = shownDialogs().flatMap { nodes(it.window!!.decorView) }

    fun dialogTexts(): List<String> = dialogNodes().mapNotNull { text(it) }

    /** Taps the innermost clickable node of a dialog that shows [text], or is described by it, itself or in its children. */
    fun tapInDialog(text: String) = tap(dialogNodes(), text)

    private fun tap(nodes: List<SemanticsNode>, text: String) {
        fun labels(node: SemanticsNode): List<String> = listOfNotNull(text(node)) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + node.children.flatMap { labels(it) }
        val node = nodes.last { it.config.getOrNull(SemanticsActions.OnClick) != null && text in labels(it) }
        node.config[SemanticsActions.OnClick].action?.invoke()
    }

    /** The texts of the shown popups: a Compose popup is a window of its own, added to the window manager. */
    fun popupTexts(): List<String> = popupViews().flatMap { nodes(it) }.mapNotNull { text(it) }

    /** Taps the innermost clickable node of a popup that shows [text], or is described by it, itself or in its children. */
    fun tapInPopup(text: String) = tap(popupViews().flatMap { nodes(it) }, text)

    /** Every text on the screen, in drawing order. */
    fun screenTexts(): List<String> = nodes().mapNotNull { text(it) }

    fun nodes(): List<SemanticsNode> = nodes(activity.window.decorView)

    fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    fun texts(node: SemanticsNode): List<String> = listOfNotNull(text(node)) + node.children.flatMap { texts(it) }

    private fun shownDialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun popupViews(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
        .filter { view -> view != activity.window.decorView && shownDialogs().none { it.window!!.decorView == view } }

    private fun dialogRoots(): List<ViewRootForTest> = shownDialogs().flatMap { roots(it.window!!.decorView) }

    private fun roots(view: View): List<ViewRootForTest> =
        (if (view is ViewRootForTest) listOf(view) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { roots(view.getChildAt(it)) } else emptyList())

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

    override fun close() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }
}

/** Test helper: the user installed the app [days] days ago (the ad-free days count from then); commit the edit. */
fun installedDaysAgo(days: Int): SharedPreferences.Editor =
    RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE).edit()
        .putLong("userHasAppSince", System.currentTimeMillis() / 1000L - days * 24 * 60 * 60)
