/*
 * Gson model that reads a single URL from the JSON key widget_url.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class LiveWidget(
    @field:SerializedName("widget_url")
    val url: String
)
