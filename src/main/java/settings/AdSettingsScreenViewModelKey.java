package settings;

/** The Hilt view model key of AdSettingsScreenViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class AdSettingsScreenViewModelKey {
    private AdSettingsScreenViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.homefeature.settings.AdSettingsScreenViewModel";
    }
}
