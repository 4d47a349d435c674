// Stand-in for the AATKit SDK's DFP VAST parameters: the video position as Google Ad Manager's vpos value.
package com.taltator.addapptr.ad.vast

import com.taltator.addapptr.VASTRequestParameters

class DFPVASTRequestParameters : VASTRequestParameters() {
    companion object {
        @JvmStatic
        fun convertVideoTypeToParameterValue(videoType: VideoType?): String? = when (videoType) {
            VideoType.PREROLL -> "preroll"
            VideoType.MIDROLL -> "midroll"
            VideoType.POSTROLL -> "postroll"
            null -> null
        }
    }
}
