// Stand-in for the AATKit SDK's request parameters (device and app values its ad server requests carry); the
// device IP comes from the SDK's server, which this build does not contact, so it is unknown (empty).
package com.taltator.addapptr.internal.http

object AdRequestParams {
    @JvmField
    var IP: String = ""

    @JvmStatic
    fun getIP(): String = IP
}
