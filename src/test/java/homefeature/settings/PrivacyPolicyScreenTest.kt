/*
 * Two Robolectric tests of the privacy settings screen and its PrivacyPolicyViewModel, each on a
 * StandInRemote whose Remote Config is fetched from the JSON given. The first composes
 * PrivacyPolicyScreen inside ScreenTestActivity, with a ViewModelStoreOwner whose factory supplies
 * the app bar's view model. It then clicks "Privacy statement" through Compose semantics and
 * checks the VIEW intent that was started. The second calls showConsentForm directly and reads the
 * outcome from AdLibraryService's log lines. clickText does the clicking: it walks the view tree
 * for Compose roots, then each semantics tree for a clickable node with the text.
 */
package homefeature.settings

import android.app.Application
import android.content.Intent
import android.os.Looper
import ads.aatkit.AdLibraryService
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import com.belderex.core.AatKitAdService
import com.belderex.homefeature.settings.PrivacyPolicyViewModel
import com.belderex.ui.appbar.CyreZaAppBarViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import server.StandInRemote
import server.fetchRemoteConfig
import theme.TA5Theme

/** The privacy screen's statement button opens the privacy statement that Remote Config names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyPolicyScreenTest {

    @After
    fun stop() {
        // Clears the JVM-wide Remote Config source property so it does not carry into later tests.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun theStatementButtonOpensThePrivacyStatement() {
        // The link set here is the URL the started intent must carry. The hint text only fills the
        // screen.
        val stand = StandInRemote("privacy_test", fetchRemoteConfig(
            """{"privacy_statement_cta_link":"https://privacy.example/statement","privacy_statement_hint_text":"About your data"}"""))
        val ads = AatKitAdService(stand.config, stand.analytics, stand.adjust, stand.premiumManager(), stand.accessibility, stand.app)
        val model = PrivacyPolicyViewModel(stand.config, ads, stand.analytics)
        // The app bar's view model, as the graph's factory gives it to the screen's hiltViewModel()
        val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            // Ignores modelClass and always returns CyreZaAppBarViewModel, so the unchecked cast
            // holds only while that is the one class the screen asks this owner for.
            override val defaultViewModelProviderFactory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>) = CyreZaAppBarViewModel(ads, stand.analytics) as T
            }
        }
        val controller = Robolectric.buildActivity(ScreenTestActivity::class.java)
        // The AppCompat theme is set on the instance before setup() runs onCreate, since
        // AppCompatActivity refuses to start under a theme that is not an AppCompat one.
        val activity = controller.get().apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }
        controller.setup()
        activity.setContent {
            // Makes owner the store the screen's hiltViewModel() reads from, which
            // ScreenTestActivity's empty key map leaves to it.
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                TA5Theme(darkTheme = false) { PrivacyPolicyScreen(NavController(activity), model, activity) }
            }
        }
        // Runs the pending composition and layout, so the semantics tree is there to search.
        shadowOf(Looper.getMainLooper()).idle()

        clickText(activity, "Privacy statement")

        // Robolectric records the intent the click passed to startActivity; this takes it off that
        // record.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://privacy.example/statement", opened.dataString)
    }

    @Test
    fun theConsentFormAsksTheConsentPlatformAndKeepsTheAdsRunning() {
        val stand = StandInRemote("privacy_consent_test", fetchRemoteConfig("""{"show_cmp_popup":true}"""))
        val ads = AatKitAdService(stand.config, stand.analytics, stand.adjust, stand.premiumManager(), stand.accessibility, stand.app)
        val model = PrivacyPolicyViewModel(stand.config, ads, stand.analytics)
        val controller = Robolectric.buildActivity(ScreenTestActivity::class.java)
        val activity = controller.get().apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }
        controller.setup()
        // Consent is initialized and ads enabled before the call, so the last assertion shows that
        // the failed form left ads on.
        AdLibraryService.initializeConsent(activity)
        AdLibraryService.setAdsEnabled(true)
        shadowOf(Looper.getMainLooper()).idle()
        // Drops the log lines from setup, so the assertion below sees only what showConsentForm
        // caused.
        ShadowLog.clear()

        model.showConsentForm(activity)
        shadowOf(Looper.getMainLooper()).idle()

        // The consent platform stand-in answers every form it is asked to show with a failed load.
        assertTrue(ShadowLog.getLogsForTag("AdLibraryService").any { it.msg.startsWith("managedConsentCMPFailedToLoad") })
        // Ads stay enabled after the form fails to load.
        assertTrue(AdLibraryService.isAdsEnabled())
    }

    /**
     * Searches the Compose roots in depth-first view order and clicks the first node that lists
     * the text exactly and has a click action. firstNotNullOf throws if no root holds such a node.
     * Idling afterwards lets the click's effects, such as a started activity, run before the
     * caller checks them.
     */
    private fun clickText(activity: AppCompatActivity, text: String) {
        val roots = mutableListOf<RootForTest>()
        fun collect(view: android.view.View) {
            if (view is RootForTest) roots += view
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.window.decorView)
        fun find(node: SemanticsNode): SemanticsNode? {
            // A node without a Text property gives an empty list, and the match is against whole
            // text entries, not parts of them.
            val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
            if (text in texts && node.config.getOrNull(SemanticsActions.OnClick) != null) return node
            // A node is tested before its children, and the first match in child order wins.
            return node.children.firstNotNullOfOrNull { find(it) }
        }
        val node = roots.firstNotNullOf { find(it.semanticsOwner.rootSemanticsNode) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
