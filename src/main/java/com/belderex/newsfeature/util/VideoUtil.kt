/*
 * Reports a video load to Adjust, with the revenue read from remote config under
 * adjust_cpm_video_loaded_ followed by the lowercased provider name. Unlike the news variant, it
 * offers no pause option.
 */
package com.belderex.newsfeature.util

import android.util.Log

import com.belderex.AppModule

object VideoUtil {
    fun logVideoEventToAdjust(provider: String) {
        val revenue = AppModule.firebase.getDouble("adjust_cpm_video_loaded_#PROVIDER_NAME#".replace("#PROVIDER_NAME#", provider.lowercase()))

        // log ads to adjust
        Log.d("ADJUST", "[VIDEO] Revenue from firebase is ${revenue}")
        AppModule.adjust.trackEvent("", revenue)
    }
}
