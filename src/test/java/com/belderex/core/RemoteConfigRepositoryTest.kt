/*
 * Publishes three keys from a temporary file through FirebaseRemoteConfig, wraps the instance in
 * RemoteConfigRepository and reads it only through the RemoteConfig interface. The reads cover a
 * numeric string, an absent key, an empty string and a JSON object held in a string.
 */
package com.belderex.core

import android.app.Application
import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The graph hands RemoteConfigRepository out as RemoteConfig: published values win, empty or absent keys give the caller's default. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigRepositoryTest {

    @After
    fun clearSource() {
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun publishedValuesAndFallbacks() {
        val source = File.createTempFile("remote_config", ".json").apply {
            deleteOnExit()
            // rate_days is the string "7" and must parse to 7L; faq_url is present but empty;
            // news_countries holds a JSON object as an escaped string.
            writeText("""{"rate_days":"7","faq_url":"","news_countries":"{\"de\":[\"bundesliga\",\"cup\"]}"}""")
        }
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.path)
        val firebase = RemoteConfigHolder.remoteConfig
        val fetch = firebase.fetch()
        while (!fetch.isComplete) Thread.sleep(10)
        firebase.activateFetched()

        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rc_test", Context.MODE_PRIVATE)
        val config: RemoteConfig = RemoteConfigRepository(firebase, prefs, CoroutineScope(Dispatchers.Unconfined))

        assertEquals(7L, config.getLong("rate_days", 3L))
        assertEquals(3L, config.getLong("missing_key", 3L))
        // The published faq_url is empty, so it counts as missing and the caller's default is
        // returned.
        assertEquals("https://fallback", config.getString("faq_url", "https://fallback"))
        // readMap parses the object string into a map from country code to a list of strings.
        assertEquals(mapOf("de" to listOf("bundesliga", "cup")), config.readMap("news_countries"))
    }
}
