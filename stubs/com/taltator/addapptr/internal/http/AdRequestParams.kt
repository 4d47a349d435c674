// Stand-in for the AATKit SDK's request parameters (device and app values its ad server requests carry); the
// device IP comes from the SDK's server, which this build does not contact, so it is unknown (empty).
package com.taltator.addapptr.internal.http

import android.os.Build

object AdRequestParams {
    @JvmField
    var IP: String = ""

    @JvmStatic
    fun getIP(): String = IP

    /** The app's AATKit id and test account come with the SDK's server rules: none here (live mode). */
    val appID: String? = null
    val testAppBundle: String? = null
    val testAppId: Int = 0

    fun getModel(): String = Build.MODEL
}
