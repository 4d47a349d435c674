/*
 * Network interceptor that logs each request URL and reports data errors to analytics: no
 * connected active network, a response that is not successful (tagged with the X-TA-Server header
 * or "unknown"), or a socket timeout. The offline and timeout cases end the call by throwing
 * instead of returning a response. Unsuccessful responses are still returned to the caller.
 */
package com.belderex.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.belderex.AppModule
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Response

class CyreZaAnalyticsDataErrorInterceptor(val context: Context) : Interceptor {

    @SuppressLint("MissingPermission")
    private fun isOffline(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        // A missing active network counts as offline, as does one that reports it is not
        // connected.
        return netInfo == null || !netInfo.isConnected
    }

    /**
     * Fails the call when offline or on a socket timeout, after logging the URL under a reason, as
     * OkHttp fails an interceptor that returns no response; any other exception propagates.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            Log.d("PRINT_URL", request.url.toString())

            if (isOffline()) {
                AppModule.firebase.analytics().logDataError("no_network", request.url.toString())
                // The timeout handler below does not catch this, so it leaves the method at once
                // and chain.proceed is never called.
                throw NullPointerException("interceptor $this returned null")
            }

            val response = chain.proceed(request)
            if (!response.isSuccessful) {
                AppModule.firebase.analytics().logDataError(
                    "server_error",
                    request.url.toString(),
                    response.header("X-TA-Server") ?: "unknown"
                )
            }

            return response
        } catch (e: SocketTimeoutException) {
            // The timeout is reported and swallowed here, and control then falls through to the
            // throw below.
            AppModule.firebase.analytics().logDataError("timeout_error", chain.request().url.toString())
        }

        throw NullPointerException("interceptor $this returned null")
    }
}
