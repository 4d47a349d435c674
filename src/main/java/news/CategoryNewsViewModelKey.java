package news;

/** The Hilt view model key of CategoryNewsViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class CategoryNewsViewModelKey {
    private CategoryNewsViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.newsfeature.view_models.CategoryNewsViewModel";
    }
}
