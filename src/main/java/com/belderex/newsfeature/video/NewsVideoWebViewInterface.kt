/*
 * Turns messages from the video web page into calls on callbacks that the host screen supplies at
 * construction. Each incoming JSON string is decoded into a NewsVideoPayload by getPayload, then
 * the handlers below map player event types, analytics parameters and parameterless signals onto
 * the matching callback. The class keeps no state of its own beyond those callbacks.
 */
package com.belderex.newsfeature.video

import android.os.Bundle
import android.util.Log
import com.google.gson.Gson

class NewsVideoWebViewInterface(
    val close: () -> Unit,
    val onTogglePlay: (Boolean) -> Unit,
    val onNewDimensions: (x: Int, y: Int, width: Int, height: Int) -> Unit,
    val triggerPIP: () -> Unit,
    val onToggleFullscreen: (Boolean) -> Unit,
    val onPaywallTriggered: () -> Unit,
    val hasPremium: () -> Unit,
    val trackAnalytics: (String, Bundle) -> Unit,
    val toggleAdBlock: (allow: Boolean) -> Unit,
    val onHide: () -> Unit
) : WebViewInterface<NewsVideoPayload>() {

    override fun init() {}

    override fun closeWindow() {
        close()
    }

    override fun String.getPayload(): NewsVideoPayload {
        val payload = Gson().fromJson(this, NewsVideoPayload::class.java)
        // Gson fills fields reflectively, so payloadAction is set from action here rather than
        // relying on the Payload(action) constructor call.
        payload.payloadAction = payload.action
        return payload
    }

    override fun playerEvent(payload: NewsVideoPayload) {
        // A null type, or any type not listed below, is ignored.
        payload.player_event_type?.let { type ->
            when(type) {
                "pause-custom" -> {
                    onTogglePlay(false)
                }
                "play-custom" -> {
                    onTogglePlay(true)
                }
                "enter-picture-in-picture-custom" -> {
                    triggerPIP()
                }
                "player_coordinates" -> {
                    // Doubles are truncated toward zero, so x = 12.9 becomes 12.
                    onNewDimensions(payload.x.toInt(), payload.y.toInt(), payload.width.toInt(), payload.height.toInt())
                }
                "enter-fullscreen-custom" -> {
                    onToggleFullscreen(true)
                }
                "leave-fullscreen-custom" -> {
                    onToggleFullscreen(false)
                }
            }
        }
    }

    override fun allowAds() {
        toggleAdBlock(true)
    }

    override fun disallowAds() {
        toggleAdBlock(false)
    }

    /**
     * Used to start Purchasely
     */
    override fun purchaselyStart() {
        onPaywallTriggered()
    }

    override fun userHasPremium() {
        hasPremium()
    }

    override fun analytics(payload: NewsVideoPayload) {
        // Nothing is tracked when the event type is null or blank.
        payload.analytics_event.event_type?.let { eventName ->
            if (eventName.isNotBlank()) {
                val bundle = Bundle()
                val paramsObject = payload.analytics_event.params
                // Each parameter becomes a string: primitives via asString, while values where
                // asString throws, such as nested objects, fall back to their JSON text.
                paramsObject.keySet().forEach { key ->
                    bundle.putString(key, paramsObject.get(key).let { value -> runCatching { value.asString }.getOrElse { value.toString() } })
                }
                Log.d("VIDEO_", "bundle = $bundle")
                trackAnalytics(eventName, bundle)
            }
        }
    }

    /**
     * Hiding goes to onHide, separate from the close callback used by closeWindow.
     */
    override fun onHideWindow() {
        onHide()
    }
}
