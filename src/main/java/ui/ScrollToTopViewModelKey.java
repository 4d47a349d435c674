package ui;

/** The Hilt view model key of ScrollToTopViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class ScrollToTopViewModelKey {
    private ScrollToTopViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.ui.ScrollToTopViewModel";
    }
}
