/*
 * Decides which ad configs a placement keeps. filterAdConfigs walks the list and handles only
 * configs whose size equals the placement's ad type. Native, rewarded and fullscreen configs go
 * straight to matchPlacementWithConfig, while banner configs first pass a size check chosen by
 * placement kind. The matcher then hands accepted configs to the placement through addConfig. The
 * object holds no state of its own.
 */
package com.taltator.addapptr.internal

import com.taltator.addapptr.AdType
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.Logger

object PlacementGeneralConfigsHandler {
    private fun filterInfeedBannerPlacement(
        config: AdConfig,
        implementation: InfeedBannerPlacementImplementation
    ) {
        // Infeed placements ask their request config handler whether the config fits their size,
        // rather than reading the config's size list as sticky banners do below.
        if (implementation.requestConfigHandler.isConfigSupported(config, implementation.size)) {
            matchPlacementWithConfig(implementation, config)
        } else if (Logger.isLoggable(3)) {
            Logger.d(this, "No matching sizes for config: $config and placement: $implementation")
        }
    }

    private fun filterStickyBannerPlacement(
        config: AdConfig,
        cbpa: ClassicBannerPlacementAbstract
    ) {
        // Sticky banners need their exact size listed in supportedPlacementSizes; otherwise the
        // config is skipped and only logged when level 3 is loggable.
        if (cbpa.size in config.supportedPlacementSizes) {
            matchPlacementWithConfig(cbpa, config)
        } else if (Logger.isLoggable(3)) {
            Logger.d(this, "No matching sizes for config: $config and placement: $cbpa")
        }
    }

    private fun filterWithBannerAdConfig(
        implementation: PlacementImplementation,
        config: AdConfig
    ) {
        // A banner config reaching a placement of neither kind is logged as an error and never
        // added.
        when (implementation) {
            is ClassicBannerPlacementAbstract -> filterStickyBannerPlacement(
                config,
                implementation
            )
            is InfeedBannerPlacementImplementation -> filterInfeedBannerPlacement(
                config,
                implementation
            )
            else -> {
                Logger.e(this, "Invalid placement type $implementation")
            }
        }
    }

    private fun matchPlacementWithConfig(
        implementation: PlacementImplementation,
        config: AdConfig
    ) {
        // A null or empty placementName marks a general rule, which only placements accepting
        // general rules take. A named config is added only on an exact match with reportingName
        // and is otherwise dropped without logging; for example, a config named "home" goes only
        // to a placement reporting "home".
        if (config.placementName.isNullOrEmpty()) {
            if (implementation.isAcceptsGeneralRules) {
                Logger.d(this, "(acceptsGeneralRules) Add config: $config - placement: $implementation")
                implementation.addConfig(config)
            } else {
                Logger.d(this, "Ignoring config: $config for placement: $implementation")
            }
        } else if (config.placementName == implementation.reportingName) {
            Logger.d(this, "Add config: $config - placement: $implementation")
            implementation.addConfig(config)
        }
    }

    fun filterAdConfigs(
        placement: PlacementImplementation,
        config: ArrayList<AdConfig>
    ) {
        for (c in config) {
            // The config's size field is compared with the placement's adType, so configs of other
            // types are skipped; a config listed twice reaches addConfig twice.
            if (placement.adType == c.size) {
                // Other ad types land in the empty branch and add nothing.
                when (placement.adType) {
                    AdType.NATIVE -> {
                        matchPlacementWithConfig(placement, c)
                    }
                    AdType.BANNER -> {
                        filterWithBannerAdConfig(placement, c)
                    }
                    AdType.REWARDED -> {
                        matchPlacementWithConfig(placement, c)
                    }
                    AdType.FULLSCREEN -> {
                        matchPlacementWithConfig(placement, c)
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
