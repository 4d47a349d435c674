/*
 * Checks PlacementTargetingInformationManager.extractTargetingInfo on one AdMob ad. App-wide
 * keywords come from AATKit.setTargetingInfo and placement keywords from a TargetingInformation
 * passed to the manager. setTargetingInfo keeps its keywords globally, so the @After hook resets
 * them with null before the next test.
 */
package com.taltator.addapptr.internal

import android.app.Application
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.TargetingInformation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Keywords the app sets for all ads reach an ad unless its placement has its own. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlacementTargetingInformationManagerTest {

    /**
     * One ad serves every call, so the results differ only by the manager's argument and the
     * boolean.
     */
    private val ad = Ad(AdConfig(AdNetwork.ADMOB, "a", 100, 1))

    @After
    fun clearGlobalKeywords() = AATKit.setTargetingInfo(null)

    @Test
    fun placementKeywordsWinOverTheAppWideOnes() {
        AATKit.setTargetingInfo(mapOf("team" to listOf("global")))
        val placementKeywords = mapOf("cup" to listOf("final"))

        // With no placement information, the app-wide map comes back unchanged.
        assertEquals(
            mapOf("team" to listOf("global")),
            PlacementTargetingInformationManager(null).extractTargetingInfo(ad, true)?.keywordTargetingMap
        )
        // The placement map replaces the global one rather than merging with it, so "team" is
        // absent from the result.
        assertEquals(
            placementKeywords,
            PlacementTargetingInformationManager(TargetingInformation(placementKeywords, null))
                .extractTargetingInfo(ad, true)?.keywordTargetingMap
        )
        // Without global targeting, a placement without its own keywords gets none.
        assertNull(PlacementTargetingInformationManager(null).extractTargetingInfo(ad, false))
    }
}
