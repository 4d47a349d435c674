/*
 * One decoded video-page message: action, optional player event type, player rectangle and
 * analytics event.
 */
package com.belderex.newsfeature.video

data class NewsVideoPayload(
    val action: String,
    val player_event_type: String? = null,
    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double,
    val analytics_event: AnalyticsEvent
) : Payload(action)
