/*
 * Holds optional request fields, each defaulting to null; Gson maps supportsMainImage to the JSON
 * name supports_main_image.
 */
package com.belderex.core

import com.google.gson.annotations.SerializedName

data class AdCacheFirebaseRequest(
            val type: String? = null,
            val id: String? = null,
            val count: Int? = null,
            val width: Int? = null,
            val height: Int? = null,
            @field:SerializedName("supports_main_image")
            val supportsMainImage: Boolean? = null
)
