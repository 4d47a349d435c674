/*
 * Starts the whole app with POST_NOTIFICATIONS granted, walks from the home screen to the
 * notification sounds and taps "Whistle". It then checks two effects of that tap: a media player
 * started on the bundled whistle resource, and "whistle" stored as the selected sound file.
 * Robolectric's ShadowMediaPlayer hooks record every player the app creates and give each data
 * source fixed media info.
 */
package homefeature.settings

import android.Manifest
import android.net.Uri
import app.start.StartedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Notification sounds: a tapped bundled sound plays as a preview and is kept (one app start a test class). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class NotificationSoundsFromStartTest {

    @Test
    fun aTappedSoundPlaysAndIsKept() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every data source gets media info of 1000 ms duration and no preparation delay, so a
        // preview player can prepare and reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Collects each player as it is created, since the app makes its own and the test has no
        // other handle on them.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        StartedApp().use { started ->
            assertTrue(started.waitForText("Cup 2026"))
            started.click("Settings")
            assertTrue(started.waitForText("Notification sounds"))
            started.click("Notification sounds")
            assertTrue(started.waitForText("Whistle"))
            started.click("Whistle")
            // Built from the same android.resource Uri the raw resource has, so it compares equal
            // to the data source of the player that plays it.
            val whistle = DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/raw/whistle"))
            assertTrue(started.waitFor { players.any { it.dataSource == whistle && it.state == ShadowMediaPlayer.State.STARTED } })
            assertEquals("whistle", app.getSharedPreferences("ta4PrefFile", 0).getString("PREF_ITEM_SELECTED_SOUND_FILE", ""))
        }
    }
}
