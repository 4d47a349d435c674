package coreviews;

/** The Hilt view model key of NewsArticleViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class NewsArticleViewModelKey {
    private NewsArticleViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.core.view_models.NewsArticleViewModel";
    }
}
