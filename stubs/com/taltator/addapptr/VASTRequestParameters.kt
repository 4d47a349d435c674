// Stand-in for the AATKit SDK's general VAST request parameters (video position and VAST version).
package com.taltator.addapptr

open class VASTRequestParameters {
    enum class VideoType { PREROLL, MIDROLL, POSTROLL }

    var videoType: VideoType? = null
    @JvmField
    var VASTVersion: String? = null
}
