package viewmodels;

/** The Hilt view model key of HomeViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class HomeViewModelKey {
    private HomeViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.homefeature.viewmodels.HomeViewModel";
    }
}
