/*
 * Shows the legal notice page in a WebView, taking its URL from remote config with a built-in
 * fallback. If inflating the layout throws, the URL is opened in an external app and this screen
 * is popped instead. When the device is offline or the page fails to load, the WebView is hidden
 * behind an empty state. Its retry reloads the page only once a network is connected. Links whose
 * URL lacks the allowed host string are handed to an external viewer, and a bounce event is
 * logged.
 */
package com.belderex.homefeature.fragments.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.belderex.AppModule
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.core.util.ui.appear
import com.belderex.core.util.ui.disappear
import com.belderex.homefeature.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

class LegalFragment: Fragment() {
    companion object {
        private const val SCREEN_NAME = "settings-legal"
        const val TAG = "LegalFragment"
        const val DEBUG_FRAGMENT = "DebugSettingsFragment"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var onError = false
        val url = AppModule.firebase.getString("legal_notice_url", //REMOTE-CONFIG
            if("ec" == "br") "https://www.vendor-one.example/app/legal_notice_lance.html"
            else "https://www.vendor-two.example/app/legal_notice.html")
        // The exception is recorded to Crashlytics, and a bare View is returned so onCreateView
        // still yields a non-null view.
        val view = try {
            onError = false
            inflater.inflate(R.layout.legal_fragment, container, false)
        } catch (e: Exception) {
            onError = true
            FirebaseCrashlytics.getInstance().recordException(e)
            View(context)
        }

        if(onError) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // Removes this screen, because there is no usable WebView to show.
            activity?.supportFragmentManager?.popBackStack()
            return view
        }

        val webview = view.findViewById(R.id.legal_web_view) as WebView
        val emptyState = view.findViewById<EmptyStateView>(R.id.legal_empty_state)

        // The empty state is hidden at first and only shown by the offline check or by a load
        // error.
        emptyState.disappear()

        // The WebView is only hidden here; loadUrl below still runs. Tapping retry while still
        // offline does nothing.
        if(isOffline()) {
            emptyState.setToDataError {
                if(!isOffline()){
                    webview.loadUrl(url)
                    emptyState.disappear()
                    webview.appear()
                }
            }
            webview.visibility = View.GONE
        }

        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, urlPassed: String?) {

            }

            // On API N and above the platform calls the WebResourceRequest overload instead, so
            // this one just returns the default result.
            override fun shouldOverrideUrlLoading(view: WebView?, urlPassed: String?): Boolean {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return super.shouldOverrideUrlLoading(view, urlPassed)
                }

                Log.d("firebase_analytics", "URL = $urlPassed")
                return if(urlPassed != null && urlPassed.contains("vendor-one.example")) {
                    super.shouldOverrideUrlLoading(view, urlPassed)
                }
                else {
                    AppModule.firebase.analytics().logBounceApp("bounce_legal_notice");
                    try {
                        // If no installed app can open the link, the ActivityNotFoundException is
                        // ignored.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlPassed.toString())))
                    } catch (e: ActivityNotFoundException) {
                    }
                    view?.stopLoading()
                    super.shouldOverrideUrlLoading(view, urlPassed)
                }
            }


            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request turns into the string "null", which lacks the host string and so
                // takes the external path. Returning true stops the WebView from navigating there
                // itself.
                return if(!request?.url.toString().contains("vendor-one.example")) {
                    AppModule.firebase.analytics().logBounceApp("bounce_legal_notice");
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(request?.url.toString())))
                    } catch (e: ActivityNotFoundException) {
                    }
                    view?.stopLoading()
                    true
                }
                else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }

            // Any load error reported here hides the WebView and shows the same retry as the
            // offline case.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                webview.visibility = View.GONE
                emptyState.setToDataError {
                    if(!isOffline()) {
                        webview.loadUrl(url)
                        emptyState.disappear()
                        webview.appear()
                    }
                }
            }

        }

        webview.loadUrl(url)
        webview.isLongClickable = false
        webview.isHapticFeedbackEnabled = false
        return view
    }

    /**
     * Treats a missing active network, or one that is not connected, as offline. It throws if the
     * fragment is not attached to an activity.
     */
    internal fun isOffline(): Boolean {
        val connectivityManager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetworkInfo

        return network == null || !network.isConnected
    }

    override fun onResume() {
        super.onResume()
        AppModule.adjust.trackEvent("")

        // Logs the page impression together with the analytics object's current origin.
        val aryzon = AppModule.firebase.analytics()
        aryzon.logPageImpression("legal_notice", aryzon.currentOrigin, context = context)
    }
}
