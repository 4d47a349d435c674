package homefeature.settings

import android.content.ClipboardManager
import app.start.StartedApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.Locale

/** The debug menu's action rows, from the app's start (a class of its own: one app start a test class). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class DebugRowsFromStartTest {
    @Test
    fun reloadConfigRemoteConfigCopyTokenAndFramerate() = StartedApp(remoteConfig = mapOf("faq_url" to "https://faq.example/one")).use { app ->
        val application = RuntimeEnvironment.getApplication()
        assertTrue(app.waitForText("Cup 2026"))
        app.click("Settings")
        assertTrue(app.waitForText("Version 6.3.4"))
        repeat(10) { app.click("Version 6.3.4") }
        assertTrue(app.waitForText("Reload Config"))

        // "Reload Config" loads the config from the server again and writes its cache anew
        val cache = application.cacheDir.listFiles()!!.single { it.name.startsWith("test_") && it.name.endsWith("_core_data.json") }
        cache.setLastModified(0)
        app.click("Reload Config")
        assertTrue(app.waitForText("Competitions are reloaded"))
        assertTrue(app.waitFor { cache.lastModified() > 0 })

        // "Copy token": the push token the app gave the server reaches the clipboard
        assertTrue(app.waitFor { app.server.posts.any { it.startsWith("settings ") } })
        val token = JSONObject(app.server.posts.first { it.startsWith("settings ") }.substringAfter(' ')).getString("token")
        app.click("Copy token")
        assertEquals(token, application.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // "Update Firebase Remote Config" fetches Remote Config again once the device's language changed since the last fetch
        val source = File(System.getProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)!!)
        source.writeText(source.readText().replace("https://faq.example/one", "https://faq.example/two"))
        app.click("Update Firebase Remote Config")
        app.waitFor(1) { false }
        assertEquals("https://faq.example/one", FirebaseRemoteConfig.getInstance().getString("faq_url"))
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            app.click("Update Firebase Remote Config")
            assertTrue(app.waitForText("Updated remote config successfully"))
            assertEquals("https://faq.example/two", FirebaseRemoteConfig.getInstance().getString("faq_url"))
        } finally {
            Locale.setDefault(locale)
        }

        // "Show framerate" keeps the switch for the counter (asserted without idling: the counter's frame loop never ends)
        app.click("Show framerate")
        assertTrue(application.getSharedPreferences("ta4PrefFile", 0).getBoolean("DEBUG_SHOW_FRAME_RATE", false))
    }
}
