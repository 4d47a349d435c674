/*
 * Ties a sticky banner placement's auto-reload to the host lifecycle, starting it on resume and
 * stopping it on pause. Each SDK call is wrapped in try/catch, so a placement exception is printed
 * instead of escaping the lifecycle dispatch. While no placement is assigned, the safe calls do
 * nothing. On destroy, the manager unregisters itself and drops its activity and container
 * references.
 */
package com.belderex.adlibrary

import android.app.Activity
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ads.aatkit.AdDelegateAdapter
import com.taltator.addapptr.StickyBannerPlacement

class BannerAdManager : AdDelegateAdapter(), DefaultLifecycleObserver {

    private var activity: Activity? = null
    private var container: FrameLayout? = null
    private var bannerPlacement: StickyBannerPlacement? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        try {
            // Reload starts only once the owner is resumed, so banners refresh only while the
            // screen is in the foreground.
            bannerPlacement?.startAutoReload()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        try {
            // Reload stops before super.onPause, mirroring the order used in onResume.
            bannerPlacement?.stopAutoReload()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * The observer is removed from the owner before references are cleared.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)

        // Clearing these fields keeps the manager from holding the destroyed Activity and its view
        // hierarchy.
        activity = null
        container = null

        super.onDestroy(owner)
    }

    companion object
}
