package settings;

/** The Hilt view model key of DebugAnalyticsSettingsViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class DebugAnalyticsSettingsViewModelKey {
    private DebugAnalyticsSettingsViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.homefeature.settings.DebugAnalyticsSettingsViewModel";
    }
}
