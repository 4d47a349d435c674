package com.belderex.core

import yf.c_2

/**
 * All fields default to null, so callers set only what applies.
 */
data class AdCacheFirebaseRequest(
            val type: String? = null,
            val id: String? = null,
            val count: Int? = null,
            val width: Int? = null,
            val height: Int? = null,
            @field:c_2("supports_main_image")
            val supportsMainImage: Boolean? = null
)
