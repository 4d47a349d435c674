// Stand-in for the AATKit SDK's internal base of a VAST adapter: the request hooks its adapters fill in and
// the helpers they call. The SDK's VAST request is not rebuilt: a load fetches nothing and reports "no fill" on
// the main thread.
package com.taltator.addapptr.internal.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.VASTRequestParameters
import kotlin.random.Random

abstract class VASTAd : Ad() {
    protected abstract val baseUrl: String
    protected val randomValue: Int = Random.nextInt(0, Int.MAX_VALUE)

    protected abstract fun putDefaultRequestParameters(map: MutableMap<String, String>)

    protected abstract fun putGeneralRequestParametersMap(map: MutableMap<String, String>, generalRequestParams: VASTRequestParameters)

    protected abstract fun putSDKRequestParameters(map: MutableMap<String, String>, key: String?)

    /** "a=1&b=2" as a map. */
    protected open fun getParamsMap(params: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (pair in params.split("&")) {
            if (pair.isEmpty()) continue
            val parts = pair.split("=", limit = 2)
            map[parts[0]] = if (parts.size > 1) parts[1] else ""
        }
        return map
    }

    protected fun getApplicationName(context: Context): String {
        val info = context.applicationInfo
        return if (info.labelRes == 0) info.nonLocalizedLabel.toString() else context.getString(info.labelRes)
    }

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)
        Handler(Looper.getMainLooper()).post { notifyListenerThatAdFailedToLoad("no fill") }
        return true
    }
}
