package app.news.category

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.listitems.trackNewsRevenue
import app.ui.appbar.CyreZaAppBar
import app.ui.pager.LocalNavController
import com.belderex.newsfeature.NewsArticleWebViewViewModel

/**
 * The in-app article page that openNewsArticle falls back to when no Custom Tab can be shown: the
 * article's URL in a WebView under an app bar in the provider's colour, with the opened article
 * tracked as on the Custom Tab path.
 */
@Composable
fun NewsArticleWebView(
    url: String,
    newsId: Int,
    provider: String,
    color: String,
    model: NewsArticleWebViewViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current.navController

    LaunchedEffect(url) {
        trackNewsRevenue(model.adjustService, model.analytics, model.remoteConfigService, provider, newsId)
    }

    Column {
        CyreZaAppBar(
            navController = navController,
            title = provider,
            showBackButton = true,
            color = if (color.isNotBlank()) Color(runCatching { android.graphics.Color.parseColor(color) }.getOrDefault(android.graphics.Color.BLACK)) else Color.Black
        )
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = WebViewClient()
                    loadUrl(url)
                }
            }
        )
    }
}
