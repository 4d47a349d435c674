/*
 * Rubicon banner that hands the request to RubiconHelper. On success it reads the first bid of the
 * first seatbid in the JSON response, keeps that bid's price and renders its adm markup through
 * MraidBannerAd.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.networkhelpers.RubiconHelper
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

internal class RubiconBanner : MraidBannerAd() {
    override var price: Double = 0.0
        private set

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)
        // The helper's boolean is the load result; the ad itself arrives later in onSucceeded or
        // onFailed.
        return RubiconHelper.makeRequest(activity, adId, size, targetingInformation, config, createListener())
    }

    private fun createListener() = object : RubiconHelper.LoadListener {
        override fun onSucceeded(response: String) {
            val tokener = JSONTokener(response)
            try {
                // A missing key, an empty array or a wrong type throws JSONException and is
                // reported as a parse failure; if adm is missing, price is left unchanged.
                val adInfo = JSONObject(tokener).getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0)
                val creativeData = adInfo.getString("adm")
                price = adInfo.getDouble("price")
                // The MRAIDView is created on the UI thread, and the final load result then comes
                // from MraidBannerAd's onLoaded or onFailedToLoad.
                activity.runOnUiThread {
                    prepareBannerView(creativeData, null)
                }
            } catch (e: JSONException) {
                notifyListenerThatAdFailedToLoad("Failed to parse Rubicon JSON: ${e.message}")
            }
        }

        override fun onFailed(reason: String) {
            notifyListenerThatAdFailedToLoad(reason)
        }
    }
}
