package app.start

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import app.ui.ads.ContentAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowWebView

/** Robolectric's WebView that also keeps each WebView handed a page to load. */
@Implements(WebView::class)
class LoadingWebView : ShadowWebView() {
    @RealObject lateinit var view: WebView

    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        loaded += this
    }

    companion object { val loaded = mutableListOf<LoadingWebView>() }
}

/**
 * The odds widget (odds_e2) in a match's details list from the app's start by a link to the match: the app loads the
 * widget's ad tag into a WebView, asks the finished page for its height, and shows the WebView in the list item once
 * the page reports one (Robolectric runs no page scripts: the test calls the WebView's callback and the page's answer).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp", shadows = [LoadingWebView::class])
class OddsWidgetStartTest {

    @Test
    fun oddsWidgetShowsInItsListItem() {
        // Frames only as the clock moves: the widget's loading shimmer repeats endlessly, and an unpaused
        // Choreographer would run its frames for ever while the app starts.
        ShadowChoreographer.setPaused(true)
        StartedApp(Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/competition/4100/match/410012"))).use { app ->
            assertTrue(app.waitFor { LoadingWebView.loaded.isNotEmpty() })
            val odds = LoadingWebView.loaded.single()
            // the ad tag with its ad key filled in
            assertEquals("about:blank", odds.lastLoadDataWithBaseURL.baseUrl)
            assertTrue(odds.lastLoadDataWithBaseURL.data, "data-key=\"odds-410012\"" in odds.lastLoadDataWithBaseURL.data)
            // the page finished: the app asks it for its height through its MyApp bridge
            odds.webViewClient.onPageFinished(odds.view, "about:blank")
            assertTrue(odds.lastLoadedUrl, "MyApp.resize(window.oddsServeHeight)" in odds.lastLoadedUrl)
            // the page's answer: the widget takes its place in the list item
            (odds.getJavascriptInterface("MyApp") as ContentAdManager).resize("120")
            assertTrue(app.waitFor { odds.view.isAttachedToWindow })
        }
    }
}
