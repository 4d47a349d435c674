package app.analytics

import android.app.Application
import android.content.Context
import app.repository.environmentKey
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A mute ends on a whole minute, and the settings sync reads back the end stored for the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppSettingsTest {

    @Test
    fun muteEndIsStoredPerProfile() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mute_test", Context.MODE_PRIVATE)
        val end = with(AppSettings) { DateTime(2026, 12, 16, 0, 10, 42, 500, DateTimeZone.UTC).truncate().timestampSeconds }
        assertEquals(DateTime(2026, 12, 16, 0, 10, DateTimeZone.UTC).millis / 1000, end)

        // Unmuted by default; a named profile stays muted until it stores its own end.
        assertEquals(0L, AppSettings.getNotificationMuteUntil(prefs, ""))
        assertEquals(Long.MAX_VALUE, AppSettings.getNotificationMuteUntil(prefs, "QA"))

        prefs.edit().putLong("PREF_ITEM_NOTIFICATION_MUTE_DURATION".environmentKey("QA"), end).commit()
        assertEquals(end, AppSettings.getNotificationMuteUntil(prefs, "QA"))
        assertEquals(0L, AppSettings.getNotificationMuteUntil(prefs, ""))
    }
}
