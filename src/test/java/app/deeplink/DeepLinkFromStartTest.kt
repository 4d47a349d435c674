package app.deeplink

import android.content.Intent
import android.net.Uri
import app.start.StartedApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app started by a link on its host (AppConfig) opens the link's screen over the first screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkFromStartTest {

    private fun start(path: String) = StartedApp(Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example$path")))

    @Test
    fun linksOfEachFamilyOpenTheirScreens() {
        // a competition with its table: the server's group table
        start("/competition/4100/table").use { assertTrue(it.waitForText("Pts") && it.waitForText("Cup 2026")) }
        // a day of matches: the day pages
        start("/today/yesterday").use { assertTrue(it.waitForText("Yesterday")) }
        // a settings sub-page
        start("/settings/ui-mode").use { assertTrue(it.waitForText("Dark mode")) }
    }
}
