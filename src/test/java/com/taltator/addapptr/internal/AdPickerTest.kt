/*
 * Calls AdPicker.pickAd on lists of three fixed AdConfigs, each call with a fresh PlacementStats.
 * AATKit.setNetworkEnabled changes global state, so the @After hook re-enables every AdNetwork and
 * no disabled network leaks into a later test.
 */
package com.taltator.addapptr.internal

import android.app.Application
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.internal.config.AbstractAdConfig
import com.taltator.addapptr.internal.config.AdConfig
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The mediation picks the network to ask next from the placement's ad rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdPickerTest {

    /**
     * Here the fourth argument acts as priority and the third as share. Criteo's 1 is lowest, so
     * it wins; admob and facebook tie at 2, and facebook's 80 beats admob's 50.
     */
    private val admob = AdConfig(AdNetwork.ADMOB, "a", 50, 2)
    private val criteo = AdConfig(AdNetwork.CRITEOSDK, "c", 20, 1)
    private val facebook = AdConfig(AdNetwork.FACEBOOK, "f", 80, 2)

    @After
    fun enableNetworks() = AdNetwork.values().forEach { AATKit.setNetworkEnabled(it, true) }

    /**
     * Copies the varargs into a new ArrayList in the given order.
     */
    private fun pick(vararg configs: AbstractAdConfig) = AdPicker.pickAd(arrayListOf(*configs), PlacementStats())

    @Test
    fun lowerPriorityValueWinsThenTheLargerShare() {
        assertSame(criteo, pick(admob, criteo, facebook))
        assertSame(facebook, pick(admob, facebook))
    }

    @Test
    fun disabledNetworksAreNeverPicked() {
        AATKit.setNetworkEnabled(AdNetwork.CRITEOSDK, false)
        assertSame(facebook, pick(admob, criteo, facebook))

        AATKit.setNetworkEnabled(AdNetwork.ADMOB, false)
        AATKit.setNetworkEnabled(AdNetwork.FACEBOOK, false)
        // With all three networks disabled the result is null, not an exception.
        assertNull(pick(admob, criteo, facebook))
    }
}
