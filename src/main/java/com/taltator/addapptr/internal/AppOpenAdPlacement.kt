/*
 * A full-screen placement that reports itself as app-open, with a shared "AppOpen:" prefix
 * constant.
 */
package com.taltator.addapptr.internal

import com.taltator.addapptr.PlacementSize

internal class AppOpenAdPlacement(name: String) : FullscreenPlacement(name, PlacementSize.Fullscreen) {

    override fun isAppOpenPlacement(): Boolean = true

    companion object {
        const val APP_OPEN_PREFIX = "AppOpen:"
    }
}
