/*
 * Routes messages from page script through the Android JavaScript bridge to abstract handlers.
 * onReceiveData logs the raw string and lets the subclass parse it into a payload. It then picks a
 * handler by the payload's action text: only player events and analytics get the payload, and
 * unknown actions are ignored.
 */
package com.belderex.newsfeature.video

import android.util.Log
import android.webkit.JavascriptInterface
import kotlin.reflect.KFunction
import kotlin.reflect.full.functions

abstract class WebViewInterface<T : Payload> {
    abstract fun String.getPayload(): T

    // Functions of this class that are annotated with FromWeb
    private fun getFunctions(): List<KFunction<*>> {
        // Reflects on the runtime class, so subclass functions marked FromWeb are included too.
        return this::class.functions.filter { function ->
            function.annotations.any { annotation -> annotation is FromWeb }
        }
    }

    /**
     * WebView calls this from page script on a background thread, not the main thread, so handlers
     * that touch UI must switch threads.
     */
    @JavascriptInterface
    fun onReceiveData(data: String) {

        Log.d("VIDEO_", "-> $data")

        val payload = data.getPayload()
        when (payload.payloadAction) {
            "INIT" -> {
                init()
            }
            "PLAYER_EVENT" -> {
                playerEvent(payload)
            }
            "CLOSE" -> {
                closeWindow()
            }
            "ON_HIDE" -> {
                onHideWindow()
            }
            "ANALYTICS" -> {
                analytics(payload)
            }
            "PURCHASELY_START" -> {
                purchaselyStart()
            }
            "ALLOW_ADS" -> {
                allowAds()
            }
            "DISALLOW_ADS" -> {
                disallowAds()
            }
            "HAS_PREMIUM" -> {
                userHasPremium()
            }
            else -> {

            }
        }
    }

    abstract fun init()
    abstract fun playerEvent(payload: T)
    abstract fun closeWindow()
    abstract fun onHideWindow()
    abstract fun analytics(payload: T)
    abstract fun purchaselyStart()
    abstract fun allowAds()
    abstract fun disallowAds()
    abstract fun userHasPremium()
}
