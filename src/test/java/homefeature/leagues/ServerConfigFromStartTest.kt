package homefeature.leagues

import app.start.StartedApp
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * On the first start the leagues list shows the config the server gives, not the bundled defaults: here the
 * server's config names the national league otherwise than the defaults do.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class ServerConfigFromStartTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun leaguesListShowsTheFetchedConfig() {
        val data = folder.root.also { File("stubs/server/data").copyRecursively(it) }
        File(data, "config.json").apply { writeText(readText().replace("National League", "Bartown League")) }
        StartedApp(data = data).use { app ->
            assertTrue(app.waitForText("Germany"))
            app.click("Germany")
            assertTrue(app.waitForText("Bartown League"))
            assertTrue("National League" !in app.screenTexts())
        }
    }
}
