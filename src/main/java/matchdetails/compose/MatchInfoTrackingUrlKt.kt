package matchdetails.compose

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import ui.basics.WithinBounds
import com.belderex.matchdetails.view_models.TrackingUrlData
import com.belderex.ui.universal_list.UniversalListViewModel

@Composable
fun MatchInfoTrackingUrl(
    trackingUrlData: TrackingUrlData,
    model : UniversalListViewModel = hiltViewModel(),
) {
    WithinBounds(maxHeight = 1.dp) { _ ->
        val context = LocalContext.current
        // Keyed on the id, so the load runs again only when a different set of URLs arrives, not
        // on every recomposition.
        LaunchedEffect(trackingUrlData.id) {
            // Each set of tracking URLs is only loaded once per view model
            val key = "URL_${trackingUrlData.id}"
            if (!model.containsItemHashCode(key)) {
                trackingUrlData.urls.forEach { url ->
                    WebView(context).apply {
                        // JavaScript is enabled so scripts on each tracking page can run.
                        settings.javaScriptEnabled = true
                        // With a client set, redirects stay inside this WebView instead of opening
                        // an external browser.
                        webViewClient = object : WebViewClient() {}
                        loadUrl(url)
                        // Released with the view model: the URLs load only once per view model, so
                        // a load cut short when the row scrolls out would never run again.
                        model.addCloseable(AutoCloseable { stopLoading(); destroy() })
                    }
                }
                model.addItemHashCode(key)
            }
        }
    }
}
