/*
 * Holds one image URL as native ad media that Moshi reads from the JSON key imageUrl, and create
 * gives Java callers a static factory.
 */
package com.criteo.publisher.advancednative

import androidx.annotation.Keep
import com.criteo.publisher.annotation.Internal
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.net.URL

@JsonClass(generateAdapter = true)
@Keep
data class CriteoMedia(
    @Json(name = "imageUrl") @field:Internal("AdMob Adapter") val imageUrl: URL
) {

  companion object {

    @JvmStatic
    fun create(imageUrl: URL) = CriteoMedia(imageUrl)

  }
}
