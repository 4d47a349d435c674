/*
 * Fires tracking requests for a match info item by loading each non-null tracking URL in a new
 * JavaScript-enabled WebView that this code adds to no layout. Internal and external URLs use
 * different WebViewClient classes. Each view is handed to the model as a closeable that stops and
 * destroys it.
 */
package matchdetails.compose

import android.content.Context
import android.util.Log
import android.webkit.WebView
import com.belderex.core.models.MatchInfo
import com.belderex.ui.universal_list.UniversalListViewModel

// Loads the tracking URLs in off-screen web views, only once per item.
fun TrackingUrlEffect(info: MatchInfo, model: UniversalListViewModel, context: Context) {
    val key = "URL_${info.hashCode()}"
    if (model.containsItemHashCode(key)) {
        return
    }

    val internal = info.internalTrackingUrl
    if (internal != null) {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            webViewClient = InternalTrackingClient()
            loadUrl(internal)
            // Ties the view's lifetime to the model, which holds the closeable that stops loading
            // and destroys the view.
            model.addCloseable(AutoCloseable { stopLoading(); destroy() })
        }
        Log.d("TRACKING_URL", "nowTrackingInternal")
    }

    val external = info.externalTrackingUrl
    if (external != null) {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            webViewClient = ExternalTrackingClient()
            loadUrl(external)
            model.addCloseable(AutoCloseable { stopLoading(); destroy() })
        }
    }

    // The key is stored even when both URLs are null, so an item without URLs is not checked
    // again.
    model.addItemHashCode(key)
}
