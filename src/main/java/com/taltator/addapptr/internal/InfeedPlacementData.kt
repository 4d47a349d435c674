/*
 * Bundles the settings an infeed banner placement is built with; the refresh delegate may be
 * omitted.
 */
package com.taltator.addapptr.internal

import com.taltator.addapptr.BannerSize

data class InfeedPlacementData(
    val configHandler: InfeedBannerConfigsHandler, val size: BannerSize,
    val useGlobalTargeting: Boolean, val appendToCaches: Boolean, val refreshConfigDelegate: BannerRefreshConfigDelegate? = null
)
