/*
 * OkHttp interceptor that logs each request URL and reports network problems to the analytics
 * tracker, while still passing the request on. Offline state is read fresh from
 * ConnectivityManager on every call. An offline request is reported as "no_network" and still
 * proceeded. A non-successful response is reported with the server header. A socket timeout is
 * reported and the request is proceeded once more, and any exception from that second attempt
 * propagates.
 */
package app.analytics

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.belderex.core.AnalyticsTracker
import okhttp3.Interceptor
import okhttp3.Response
import java.net.SocketTimeoutException

/**
 * Checks network connectivity every time
 */
class ConnectivityInterceptor(
    private val context: Context,
    private val analytics: AnalyticsTracker
) : Interceptor {

    private val isOffline: Boolean
        get() {
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.activeNetworkInfo
            // Offline means there is either no active network or one that is not connected.
            return info == null || !info.isConnected
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val request = chain.request()

            // url logging
            Log.d("PRINT_URL", request.url.toString())

            if (isOffline) {
                analytics.logDataError("no_network", request.url.toString())
                return chain.proceed(request)
            }

            val response = chain.proceed(request)
            // isSuccessful is false outside codes 200..299, and a missing X-TA-Server header is
            // reported as "unknown".
            if (!response.isSuccessful) analytics.logDataError(
                "server_error", request.url.toString(),
                response.header("X-TA-Server") ?: "unknown"
            )
            response

        } catch (e: SocketTimeoutException) {
            analytics.logDataError("timeout_error", chain.request().url.toString())
            chain.proceed(chain.request())
        }
    }
}
