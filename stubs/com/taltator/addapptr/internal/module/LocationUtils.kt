// Stand-in for the AATKit SDK's location reader: the build reads no location, so there is none.
package com.taltator.addapptr.internal.module

import android.location.Location

object LocationUtils {
    @get:JvmName("locationValue")
    val location: Location? = null

    @JvmStatic
    fun getLocation(): Location? = location
}
