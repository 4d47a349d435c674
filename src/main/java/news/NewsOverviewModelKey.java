package news;

/** The Hilt view model key of NewsOverviewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class NewsOverviewModelKey {
    private NewsOverviewModelKey() {
    }

    public static String provide() {
        return "com.belderex.newsfeature.view_models.NewsOverviewModel";
    }
}
