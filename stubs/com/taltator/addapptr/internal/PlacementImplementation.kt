// Stand-in for the AATKit SDK's internal placement that receives ad rules: its type, reporting name, whether it
// takes rules without a placement name, and the rules added to it. The stand-in's AATKit creates none.
package com.taltator.addapptr.internal

import com.taltator.addapptr.AdType
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.internal.config.AdConfig

abstract class PlacementImplementation(name: String, size: PlacementSize) : Placement(name, size, false, false) {
    abstract val adType: AdType
    open val reportingName: String = name
    open val isAcceptsGeneralRules: Boolean = true
    val configs: MutableList<AdConfig> = ArrayList()

    fun addConfig(config: AdConfig) {
        configs.add(config)
    }
}
