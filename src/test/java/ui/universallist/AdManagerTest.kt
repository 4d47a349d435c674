package ui.universallist

import android.app.Application
import android.content.Context
import androidx.activity.ComponentActivity
import app.analytics.ConnectivityInterceptor
import app.remote.CoreDataDeserializer
import app.remote.CyreZaRemoteService
import app.repository.ConsentManager
import app.repository.DebugEnvironmentStore
import com.belderex.core.AatKitAdService
import com.belderex.core.AccessibilityService
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.PremiumManager
import com.belderex.core.RemoteConfigHolder
import com.belderex.core.RemoteConfigRepository
import com.belderex.core.SettingsSyncService
import com.belderex.core.util.AnalyticsHistory
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The content-ad slots of a list, kept per ad key by the screen's AdManager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdManagerTest {

    private fun adManager(): AdManager {
        val app: Application = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("ads_test", Context.MODE_PRIVATE)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val config = RemoteConfigRepository(RemoteConfigHolder.remoteConfig, prefs, scope)
        val adjust = AdjustRevenueTracker(app)
        val accessibility = AccessibilityService(app, scope)
        val consent = ConsentManager(config, prefs, prefs)
        val analytics = AnalyticsTracker(FirebaseAnalytics.getInstance(app), prefs, consent,
            AnalyticsHistory(), adjust, accessibility, ExternalDeviceIdManager(Blockstore.getClient(app), app, scope), scope)
        val environments = DebugEnvironmentStore(app, prefs)
        val remote = CyreZaRemoteService(CoreDataDeserializer(app, config, prefs, environments), config,
            ConnectivityInterceptor(app, analytics), environments)
        val sync = object : SettingsSyncService {
            override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
            override fun deleteToken(token: String) {}
        }
        val premium = PremiumManager(app, prefs, config, analytics, sync, remote, adjust, accessibility)
        val service = AatKitAdService(config, analytics, adjust, premium, accessibility, app)
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        return AdManager(service, consent, config, analytics, adjust, owner)
    }

    @Test
    fun slotsScrolledAwayAreReleasedOldestFirstBeyondThree() {
        val ads = adManager()
        val slots = listOf("a", "b", "c", "d").map { key -> ads.getOrCreateDefaultAd(key) }
        // "a" to "c" were scrolled away; "d" is still on screen.
        slots.take(3).forEach { it.setAdStateNone() }
        slots[3].setAdStateReady()

        // A new slot keeps room for three: of the three scrolled-away ones, the oldest goes.
        ads.getOrCreateDefaultAd("e")

        assertSame(slots[1], ads.getOrCreateDefaultAd("b"))
        assertSame(slots[3], ads.getOrCreateDefaultAd("d"))
        assertNotSame(slots[0], ads.getOrCreateDefaultAd("a"))
    }
}
