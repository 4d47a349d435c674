package ui.universallist

import android.app.Application
import androidx.activity.ComponentActivity
import com.belderex.core.AatKitAdService
import com.belderex.core.RemoteConfigHolder
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StandInRemote

/** The content-ad slots of a list, kept per ad key by the screen's AdManager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdManagerTest {

    private fun adManager(): AdManager {
        val stand = StandInRemote("ads_test", RemoteConfigHolder.remoteConfig)
        val premium = stand.premiumManager()
        val service = AatKitAdService(stand.config, stand.analytics, stand.adjust, premium, stand.accessibility, stand.app)
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        return AdManager(service, stand.consent, stand.config, stand.analytics, stand.adjust, owner)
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
