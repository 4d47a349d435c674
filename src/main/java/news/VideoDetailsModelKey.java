package news;

/** The Hilt view model key of VideoDetailsModel, as the app's graph (DaggerAppComponent) lists it. */
public final class VideoDetailsModelKey {
    private VideoDetailsModelKey() {
    }

    public static String provide() {
        return "com.belderex.newsfeature.view_models.VideoDetailsModel";
    }
}
