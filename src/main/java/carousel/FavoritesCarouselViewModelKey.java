package carousel;

/** The Hilt view model key of FavoritesCarouselViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class FavoritesCarouselViewModelKey {
    private FavoritesCarouselViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.homefeature.home.FavoritesCarouselViewModel";
    }
}
