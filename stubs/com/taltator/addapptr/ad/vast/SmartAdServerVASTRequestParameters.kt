// Stand-in for the AATKit SDK's Smart AdServer VAST parameters: the video position as Smart's "ab" value.
package com.taltator.addapptr.ad.vast

import com.taltator.addapptr.VASTRequestParameters

class SmartAdServerVASTRequestParameters : VASTRequestParameters() {
    companion object {
        @JvmStatic
        fun convertVideoTypeToParameterValue(videoType: VideoType?): String? = when (videoType) {
            VideoType.PREROLL -> "1"
            VideoType.MIDROLL -> "2"
            VideoType.POSTROLL -> "3"
            null -> null
        }
    }
}
