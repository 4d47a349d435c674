// Stand-in for the AATKit SDK's advertising ID reader: there is no advertising ID service in this build, so it
// answers as a device with ad tracking limited (the zero ID).
package com.taltator.addapptr.internal.module

object AdvertisingIdHelper {
    const val zeroUuid = "00000000-0000-0000-0000-000000000000"
    @JvmStatic
    val isLimitAdTrackingEnabled: Boolean = true

    @get:JvmName("advertisingIdValue")
    val advertisingIdString: String = zeroUuid

    fun getAdvertisingIdString(): String = advertisingIdString

    @JvmStatic
    fun getGoogleAdvertisingIdString(): String = advertisingIdString
}
