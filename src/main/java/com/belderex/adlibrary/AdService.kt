/*
 * Shared ad state: a set of AdLifecycleObserver instances plus flags that decide whether resume
 * and pause events are forwarded to the ad SDK. Its own lifecycle callbacks only delegate to
 * super.
 */
package com.belderex.adlibrary

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AdService : DefaultLifecycleObserver {
    /**
     * Internal so an AdServiceObserver can remove itself from this set in its onDestroy.
     */
    internal val observers: MutableSet<AdLifecycleObserver> = mutableSetOf()
    internal var resumeEnabled = false

    private var interstitialActive = false
    private var bannerActive = false

    /**
     * True when either the interstitial or the banner flag is set; AdServiceObserver also requires
     * resumeEnabled before forwarding events.
     */
    fun isAnyAdActive(): Boolean {
        return interstitialActive || bannerActive
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    companion object
}
