/*
 * Requests a Rubicon ad through RubiconHelper and shows the returned markup using the inherited
 * MRAID fullscreen flow. The response is read as an OpenRTB-style bid response, and the first bid
 * of the first seatbid supplies both the creative and the price that getPrice reports.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.networkhelpers.RubiconHelper
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

internal class RubiconFullscreen : MraidFullscreen() {

    /**
     * Stays 0.0 until a bid is parsed, and is set before onAdLoaded so the price is already in
     * place when the load is reported.
     */
    private var price = 0.0

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)
        return RubiconHelper.makeRequest(
            activity, adId, size, getTargetingInformation(), getConfig(), createListener()
        )
    }

    private fun createListener() = object : RubiconHelper.LoadListener {
        override fun onSucceeded(response: String) {
            val tokener = JSONTokener(response)
            try {
                val bidResponse = JSONObject(tokener)
                // An empty array or a missing adm or price field throws JSONException, which
                // becomes a load failure.
                val bid = bidResponse.getJSONArray("seatbid").getJSONObject(0)
                    .getJSONArray("bid").getJSONObject(0)
                val adm = bid.getString("adm")
                price = bid.getDouble("price")
                onAdLoaded(adm, null)
            } catch (e: JSONException) {
                notifyListenerThatAdFailedToLoad("Failed to parse Rubicon JSON: ${e.message}")
            }
        }

        override fun onFailed(reason: String) {
            notifyListenerThatAdFailedToLoad(reason)
        }
    }

    override fun getPrice() = price
}
