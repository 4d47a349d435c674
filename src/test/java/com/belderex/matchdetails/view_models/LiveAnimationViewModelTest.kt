/*
 * No server is started here: StandInRemote is built from a name and a Remote Config fetched from
 * an empty JSON object with defaults. LiveAnimationViewModel loads a URL template and, after
 * resume, places a WebView as the first child of its container. The tests read that WebView's URL
 * and drive its WebViewClient.
 */
package com.belderex.matchdetails.view_models

import android.app.Application
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import server.StandInRemote
import server.fetchRemoteConfig

/**
 * The live animation widget as the graph builds its view model (preferences, Adjust, Remote Config, analytics
 * and consent of the remote-config chain): a live match's widget URL gets the app's values and is shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveAnimationViewModelTest {

    @After
    fun stop() {
        // Clears the system property named by FirebaseRemoteConfig.SOURCE_PROPERTY so it does not
        // reach the next test.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun aLiveMatchsWidgetLoadsItsUrlWithTheAppsValuesAndConsent() {
        val app = RuntimeEnvironment.getApplication()
        val remote = StandInRemote("live_animation_test", fetchRemoteConfig("{}", withDefaults = true))
        // These are IAB TCF preference keys; their values surface in the URL below as g=1 and
        // c=TC1.
        remote.prefs.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "TC1").commit()
        val model = LiveAnimationViewModel(remote.prefs, remote.adjust, remote.config, remote.analytics, remote.consent)

        // Each ##NAME## placeholder is replaced: LANGUAGE becomes en, REGION becomes US, APP
        // becomes cup, GDPR becomes 1, and GDPR_CONSENT becomes TC1.
        model.load(app, "https://widget.test/?l=##LANGUAGE##&r=##REGION##&a=##APP##&g=##GDPR##&c=##GDPR_CONSENT##", null)
        // The WebView is read from the container only after resume.
        model.resume(app)

        val widget = model.container!!.getChildAt(0) as WebView
        assertEquals("https://widget.test/?l=en&r=US&a=cup&g=1&c=TC1", widget.url)
        // loading is still true here; nothing in the test signals that the page finished.
        assertEquals(true, model.loading.value)
    }

    @Test
    fun aLinkTappedInTheWidgetOpensOutsideTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val remote = StandInRemote("live_animation_test", fetchRemoteConfig("{}", withDefaults = true))
        val model = LiveAnimationViewModel(remote.prefs, remote.adjust, remote.config, remote.analytics, remote.consent)
        model.load(app, "https://widget.test/", null)
        model.resume(app)

        val widget = model.container!!.getChildAt(0) as WebView
        val link = Uri.parse("https://widget.test/more")
        // A request shaped like a user tap: main frame, with a gesture, GET, no headers.
        val tap = object : WebResourceRequest {
            override fun getUrl(): Uri = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        // By the WebViewClient contract, true means the WebView does not load the link itself.
        assertTrue(Shadows.shadowOf(widget).webViewClient.shouldOverrideUrlLoading(widget, tap))
        // The link is instead handed to a started activity whose intent data is that Uri.
        assertEquals(link, Shadows.shadowOf(app).nextStartedActivity.data)
    }
}
