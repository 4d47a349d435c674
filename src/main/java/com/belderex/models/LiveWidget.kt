/*
 * Gson model holding the live widget URL from the JSON key widget_url.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class LiveWidget(@SerializedName("widget_url") val url: String)
