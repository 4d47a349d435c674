/*
 * Receives ad and widget events from page JavaScript in a WebView and turns them into tracking
 * calls. The exposed method picks a private helper by event key. Viewed helpers send an Adjust
 * event with a revenue value read from Firebase by key, while click helpers send one without a
 * value. Both also log an analytics ad event tagged with its action, placement and ad reference.
 * The widget helper sends an Adjust event only.
 */
package com.belderex.matchdetails

import android.webkit.JavascriptInterface

import com.belderex.AppModule

class OptaWebInterface {

    /**
     * The placement label, such as preroll, midroll or stadium_board, pairs each helper with its
     * own Firebase revenue key.
     */
    private fun videoViewed(adReference: String) {
        AppModule.adjust.trackEvent("", AppModule.firebase.getDouble("adjust_cpm_ad_preroll_viewed"))
        AppModule.firebase.analytics().logAdEvent("impression", "preroll", adReference = adReference)
    }
    private fun videoClicked(adReference: String) {
        AppModule.adjust.trackEvent("")
        AppModule.firebase.analytics().logAdEvent("click", "preroll", adReference = adReference)
    }

    private fun midrollVideoViewed(adReference: String) {
        AppModule.adjust.trackEvent("", AppModule.firebase.getDouble("adjust_cpm_ad_midroll_viewed"))
        AppModule.firebase.analytics().logAdEvent("impression", "midroll", adReference = adReference)
    }
    private fun midrollVideoClicked(adReference: String) {
        AppModule.adjust.trackEvent("")
        AppModule.firebase.analytics().logAdEvent("click", "midroll", adReference = adReference)
    }
    private fun bannerViewed(adReference: String) {
        AppModule.adjust.trackEvent("", AppModule.firebase.getDouble("adjust_cpm_ad_stadium_board_viewed"))
        AppModule.firebase.analytics().logAdEvent("impression", "stadium_board", adReference = adReference)
    }
    private fun bannerClicked(adReference: String) {
        AppModule.adjust.trackEvent("")
        AppModule.firebase.analytics().logAdEvent("click", "stadium_board", adReference = adReference)
    }
    private fun widgetLoaded() {
        AppModule.adjust.trackEvent("")
    }

    /**
     * The annotation makes this callable from page JavaScript once the object is added to the
     * WebView. Such calls run on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun adjustWebviewClickAdref(eventKey: String, useRevenue: Boolean, adReference: String) {
        // The when has no else branch, so a key matching no branch does nothing.
        when (eventKey) {
            "" -> videoViewed(adReference)
            "" -> videoClicked(adReference)
            "" -> midrollVideoViewed(adReference)
            "" -> midrollVideoClicked(adReference)
            "" -> bannerViewed(adReference)
            "" -> bannerClicked(adReference)
            "" -> widgetLoaded()
        }
    }

    @JavascriptInterface
    fun adjustWebviewClick(eventKey: String, useRevenue: Boolean) {
    }
}
