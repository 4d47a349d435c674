package app.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.StandInServer
import java.time.Duration

/**
 * The README's start command (build/start.sh) runs this: it starts the local stand-in server (stubs/server) and
 * points the app's hosts at it through the Remote Config stand-in, launches CyreZaActivity as Android would,
 * prints the text on the screen and writes target/start/screenshot.png.
 * Not part of the test suite: its name is no test name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val server = StandInServer.start(0, File("stubs/server/data"))
        val hosts = File("target/start/remoteconfig.json")
        hosts.parentFile.mkdirs()
        hosts.writeText(listOf("app_domain_data", "app_domain_user", "app_domain_image")
            .joinToString(",", "{", "}") { "\"$it\": \"${server.baseUrl()}\"" })
        System.setProperty("cyreza.remoteconfig", hosts.absolutePath)
        // The data service reads its hosts when the graph builds it, before the start-up fetch: activate them first,
        // as an earlier launch would have.
        val firebase = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
        val fetch = firebase.fetch()
        while (!fetch.isComplete) Thread.sleep(10)
        firebase.activateFetched()
        // No Custom Tabs browser is installed on this device: its service can't be bound, as on a phone without one.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
            .declareActionUnbindable(androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        try {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName("com.belderex.CyreZaActivity") as Class<out Activity>
            val activity = Robolectric.buildActivity(activityClass).setup().get()
            val decor = activity.window.decorView
            // The app loads its start-up data on background threads; the main looper runs what they post.
            val seconds = System.getenv("CYREZA_WAIT")?.toLongOrNull() ?: 20L
            var text = screenText(decor)
            repeat((seconds * 10).toInt()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
                text = screenText(decor)
            }
            println("---- screen of ${activityClass.simpleName} ----")
            text.forEach { println(it) }
            println("---- end of screen ----")
            println("screenshot: " + screenshot(decor).absolutePath)
        } finally {
            server.stop()
        }
    }

    /** The texts of the Compose semantics trees and of the text views, in drawing order. */
    private fun screenText(view: View): List<String> {
        val out = mutableListOf<String>()
        if (view is RootForTest) {
            collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        } else if (view is TextView && view.isShown) {
            out += view.text.toString()
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) out += screenText(view.getChildAt(i))
        }
        return out
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
        node.children.forEach { collect(it, out) }
    }

    private fun screenshot(decor: View): File {
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/start/screenshot.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
