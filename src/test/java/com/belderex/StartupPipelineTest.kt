package com.belderex

import android.content.Context
import app.start.StartedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start-up pipeline (StartupController) on a returning user's start: the periodic settings sync with the
 * stand-in server, then the team-icon sync, the use count and the rolling-retention events.
 */
@RunWith(RobolectricTestRunner::class)
class StartupPipelineTest {
    @Test
    fun returningUsersStartSyncsSettingsAndIconsAndTracksRetention() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        prefs.edit().putBoolean("PREF_FIRST_START", false).putString("version_name", version).putInt("useCount", 4)
            .putLong("userHasAppSince", System.currentTimeMillis() / 1000 - 31 * 24 * 3600).commit()

        StartedApp().use { app ->
            assertTrue(app.waitForText("Cup 2026"))
            assertTrue(app.waitFor { app.server.posts.any { it.startsWith("settings ") && "\"app_starts\":5," in it } })
            // the icons synced after the settings: the sync time is kept for the next start's request
            assertTrue(app.waitFor { prefs.getLong("lastIconSync", -1) > 0 })
            assertEquals(5, prefs.getInt("useCount", 0))
            assertTrue(listOf(1, 3, 7, 14, 30).all { prefs.getBoolean("DAY_${it}_ROLLING_RETENTION_KEY", false) })
        }
    }
}
