/*
 * Pairs an optional event type with a Gson JSON object of parameters.
 */
package com.belderex.newsfeature.video

import com.google.gson.JsonObject

data class AnalyticsEvent(
    val event_type: String? = null,
    val params: JsonObject
)
