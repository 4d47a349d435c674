package app.analytics

import org.robolectric.RuntimeEnvironment
import org.joda.time.format.DateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystem

/** Kick-off times (in seconds) read as yesterday, today or tomorrow, else as a date. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimeFormatterTest {

    private val resources = RuntimeEnvironment.getApplication().resources
    private val day = 24 * 60 * 60L

    @Test
    fun kickOffNamesTheNeighbouringDays() {
        // the framework reads the time from Robolectric's clock
        val now = ShadowSystem.currentTimeMillis() / 1000
        assertEquals("Yesterday", TimeFormatter.formatKickOffTime(now - day, false, resources))
        assertEquals("Tomorrow", TimeFormatter.formatKickOffTime(now + day, false, resources))
        assertEquals("today", TimeFormatter.formatKickOffLowerCase(now, resources))
        // today reads as the bare clock, and a day further off as its date
        assertEquals(DateTimeFormat.shortTime().print(now * 1000), TimeFormatter.formatKickOffTime(now, true, resources))
        assertEquals(DateTimeFormat.shortDate().print((now + 3 * day) * 1000),
            TimeFormatter.formatKickOffLowerCase(now + 3 * day, resources))
    }
}
