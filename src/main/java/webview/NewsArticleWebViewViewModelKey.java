package webview;

/** The Hilt view model key of NewsArticleWebViewViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class NewsArticleWebViewViewModelKey {
    private NewsArticleWebViewViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.newsfeature.NewsArticleWebViewViewModel";
    }
}
