package app.news.category

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.newsfeature.NewsArticleWebViewViewModel

/**
 * A news article opened inside the app: the provider's name on its colour above the page, which a web view
 * loads from [url]. Opening it is a page impression of the article.
 */
@Composable
fun NewsArticleWebView(
    url: String,
    newsId: Int,
    provider: String,
    color: String,
    model: NewsArticleWebViewViewModel = hiltViewModel(),
) {
    LaunchedEffect(newsId) {
        model.analytics.logPageImpression("news_article", origin = model.analytics.getLastOrigin(), detailId = newsId, provider = provider)
    }
    val background = runCatching { Color(android.graphics.Color.parseColor(color)) }.getOrDefault(Color.Black)
    Column(Modifier.fillMaxSize()) {
        Text(provider, Modifier.fillMaxWidth().background(background).padding(16.dp), color = Color.White)
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context -> WebView(context).apply { webViewClient = WebViewClient() } },
            update = { webView -> if (webView.url != url) webView.loadUrl(url) },
        )
    }
}
