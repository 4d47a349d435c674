package app.news

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.start.StartedApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config


internal fun StartedApp.views(view: View = activity.window.decorView): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/** Waits for [text] on the screen; a failure lists what the screen shows. */
internal fun StartedApp.see(text: String) {
    val shown = waitFor { text in screenTexts() }
    assertTrue("'$text' not in ${screenTexts()}", shown)
}

/** The News tab from the start, once it shows the server's overview. */
internal fun StartedApp.openNews() {
    see("News")
    click("News")
    see("More from League news")
}

/**
 * The news jobs from the app's start (bottom nav News) on the stand-in server's news: two categories, four cup
 * articles in pages of three. A tall screen keeps every list item composed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class NewsJobsTest {
    private lateinit var app: StartedApp

    @After
    fun stop() = app.close()

    @Test
    fun theOverviewOpensACategoryThatPagesOnAndAnArticleOpensInACustomTab() {
        app = StartedApp()
        app.openNews()
        assertTrue(app.screenTexts().containsAll(listOf("Cup news", "League news", "Canada top Group B")))
        // the overview shows a category's first page only
        assertTrue("Referees named for matchday 2" !in app.screenTexts())

        app.click("More from Cup news")
        // the category's second page follows its first at the list's end
        app.see("Referees named for matchday 2")
        assertTrue("Munich Rovers win in Berlin" !in app.screenTexts())

        app.click("Canada top Group B")
        val tab = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://news.example/articles/703", tab.dataString)
    }
}
