// Stand-in for the AATKit SDK's internal base of a placement: its name and size and the hooks its subclasses
// extend (rules config, lifecycle, shown ads, ad spaces), plus what the debug screen reads. The stand-in's AATKit
// creates no placement of this kind (its own placements report "no fill"), so nothing is loaded or shown here.
package com.taltator.addapptr.internal

import android.app.Activity
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.config.PlacementConfig

abstract class Placement(
    val realName: String,
    val size: PlacementSize,
    private val isActivityPlacement: Boolean,
    private val isRefreshable: Boolean,
) {
    /** The SDK's loader of this placement's ads while one is working. */
    class Loader {
        val isLoading: Boolean = false
    }

    open val loader: Loader? = null
    open val loadedAdNames: String = ""
    open val lastShownAdName: String? = null

    open fun applyPlacementConfig(config: PlacementConfig?) {}

    open fun onResume(activity: Activity) {}

    open fun onPause() {}

    open fun handleAdShown(ad: Ad) {}

    open fun reportAdSpace(): Boolean = true
}
