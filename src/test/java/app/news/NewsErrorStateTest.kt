package app.news

import app.start.StartedApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The News tab from the app's start with the server down. Its own class: a stopped server's start stays in the JVM. */
@RunWith(RobolectricTestRunner::class)
class NewsErrorStateTest {
    @Test
    fun withTheServerDownTheNewsTabShowsTheErrorStateAndItsRetry() {
        StartedApp().use { app ->
            app.see("Cup 2026")
            app.server.stop()
            app.click("News")
            app.see("Something went wrong")
            app.click("Try again")
            app.see("Something went wrong")
        }
    }
}
