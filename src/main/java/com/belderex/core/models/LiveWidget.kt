package com.belderex.core.models

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Maps the JSON field widget_url onto url.
 */
data class LiveWidget(
    @field:JsonName("widget_url")
    val url: String
)
