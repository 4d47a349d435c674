package settings;

/** The Hilt view model key of LegalScreenViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class LegalScreenViewModelKey {
    private LegalScreenViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.homefeature.settings.LegalScreenViewModel";
    }
}
