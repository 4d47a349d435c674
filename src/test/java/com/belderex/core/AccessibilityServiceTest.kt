/*
 * Checks that AccessibilityService, once touch exploration is on, puts AdLibraryService into its
 * background state, so a later setAdsEnabled(true) leaves ads off, and that turning exploration
 * off undoes this. The service reacts asynchronously, so the test polls the shared
 * AdLibraryService flags through waitFor instead of asserting at once.
 */
package com.belderex.core

import ads.aatkit.AdLibraryService
import android.app.Application
import android.view.accessibility.AccessibilityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccessibilityServiceTest {

    /**
     * Polls up to 100 times, 20 ms apart (about two seconds), and returns as soon as the condition
     * holds; the last check gives the result after the final sleep.
     */
    private fun waitFor(condition: () -> Boolean): Boolean {
        // The service suspends ads on Dispatchers.Default.
        repeat(100) {
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    @Test
    fun touchExplorationSuspendsAdsUntilItIsTurnedOff() {
        val app: Application = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(AccessibilityManager::class.java)
        shadowOf(manager).setTouchExplorationEnabled(true)

        val service = AccessibilityService(app, CoroutineScope(Dispatchers.Unconfined))

        assertTrue(service.touchExplorationFlow.value)
        assertTrue(waitFor { AdLibraryService.isAppInBackground() })
        // The same enable call is made in both states: while exploration is on it must have no
        // effect, and once it is off it must switch ads on.
        AdLibraryService.setAdsEnabled(true)
        assertFalse(AdLibraryService.isAdsEnabled())

        shadowOf(manager).setTouchExplorationEnabled(false)
        assertTrue(waitFor { !AdLibraryService.isAppInBackground() })
        AdLibraryService.setAdsEnabled(true)
        assertTrue(AdLibraryService.isAdsEnabled())
        assertFalse(service.touchExplorationFlow.value)
    }
}
