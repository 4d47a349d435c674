/*
 * Drives the one process-wide AdLibraryService under Robolectric, as each test after the first
 * builds on what the earlier ones left. configure writes an install time into the app's
 * preferences and then hands the service its placement names and fixed settings. After a call that
 * posts work, ShadowLooper.idleMainLooper runs the queued main-thread tasks before anything is
 * asserted. The native request and the consent step reuse the set-up done earlier and call
 * configure no more.
 */
package ads.aatkit

import android.app.Activity
import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * AdLibraryService is one object for the whole process and sets AATKit up only once, so these
 * steps run in order: a premium user first, then the first set-up, then a new user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AdLibraryServiceTest {

    /**
     * configure is given this application, and the install time the tests write goes into its
     * preferences.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Stores the install time as epoch seconds, installedDaysAgo whole days before now. For
     * example, 3 days gives now − 259200. commit() is synchronous, so the value is stored before
     * configure runs.
     */
    private fun configure(installedDaysAgo: Long, forcePremium: Boolean) {
        val now = System.currentTimeMillis() / 1000L
        app.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE).edit()
            .putLong("userHasAppSince", now - installedDaysAgo * 24 * 60 * 60).commit()
        AdLibraryService.configure(
            app, "banner", "banner-below-nav", "fullscreen", "native", "mrt",
            3, 3, 3, 3, 3, "", true, forcePremium, emptyMap()
        )
    }

    @Test
    fun a_forcedPremiumUserGetsNoAds() {
        configure(installedDaysAgo = 30, forcePremium = true)
        // Runs what configure posted to the main looper, so the state read below is the settled
        // one.
        ShadowLooper.idleMainLooper()

        assertFalse(AdLibraryService.isAdsEnabled())
        assertFalse(AdLibraryService.isNativeEnabled())
        // With premium forced, the ad state stays idle and no placement starts.
        assertEquals(AdState.IdleState, AdLibraryService.adStateLive.value)
    }

    @Test
    fun b_bannerPlacementIsCreatedAndStopsReloadingWithoutFill() {
        configure(installedDaysAgo = 30, forcePremium = false)
        ShadowLooper.idleMainLooper()
        // The banner placement waits for its first ad.
        assertEquals(AdState.EmptyState, AdLibraryService.adStateLive.value)

        // Resuming a bare Robolectric activity lets the service mark itself resumed. The banner
        // still reports empty while no ad has arrived.
        AdLibraryService.onActivityResumed(Robolectric.buildActivity(Activity::class.java).get(), false)
        ShadowLooper.idleMainLooper()
        assertTrue(AdLibraryService.getActivityResumed())
        assertEquals(AdState.EmptyState, AdLibraryService.adStateLive.value)

        // Ten seconds without fill stop the auto reload and hide the banner slot.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(AdState.IdleState, AdLibraryService.adStateLive.value)
    }

    @Test
    fun c_newUserWithinAdFreeDaysGetsNoNativeOrMrtAds() {
        configure(installedDaysAgo = 1, forcePremium = false)
        // One day after install, ads are on in general, but native and MRT ads are still held
        // back.
        assertTrue(AdLibraryService.isAdsEnabled())
        assertFalse(AdLibraryService.isNativeEnabled())
        assertFalse(AdLibraryService.isMrtEnabled())

        // Calling configure again with a three-day-old install flips both flags with no looper
        // idle, so each configure call re-reads the install time.
        configure(installedDaysAgo = 3, forcePremium = false)
        assertTrue(AdLibraryService.isNativeEnabled())
        assertTrue(AdLibraryService.isMrtEnabled())
    }

    @Test
    fun d_nativeRequestWithoutFillEndsWithoutAd() {
        // Runs after the set-up above, so AATKit reports to the service's delegates.
        val manager = AdLibraryService.createNativePlacement("native-list", 2, true)
        // Collects every NativeAdState the request emits, in order. observeForever needs no
        // lifecycle owner.
        val states = mutableListOf<NativeAdState>()
        manager.requestAd().observeForever { states += it }
        ShadowLooper.idleMainLooper()

        // Exactly two emissions are expected, both without an ad, with the flag going from true to
        // false. The placement then holds no ready ad.
        assertEquals(listOf(NativeAdState(null, true), NativeAdState(null, false)), states)
        assertFalse(manager.hasReadyAds())
    }

    @Test
    fun e_consentFormIsAskedForWhileNoConsentIsStored() {
        // Consent is not ready before initializeConsent, because nothing in this run has set it
        // up.
        assertFalse(AdLibraryService.isConsentReady)
        AdLibraryService.initializeConsent(Robolectric.buildActivity(Activity::class.java).get())
        ShadowLooper.idleMainLooper()

        assertTrue(AdLibraryService.isConsentReady)
        // needsUi is a LiveData of Boolean, so it is compared with true instead of going through
        // assertTrue.
        assertEquals(true, AdLibraryService.needsUi.value)
    }
}
