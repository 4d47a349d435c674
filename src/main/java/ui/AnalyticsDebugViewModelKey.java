package ui;

/** The Hilt view model key of AnalyticsDebugViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class AnalyticsDebugViewModelKey {
    private AnalyticsDebugViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.ui.AnalyticsDebugViewModel";
    }
}
