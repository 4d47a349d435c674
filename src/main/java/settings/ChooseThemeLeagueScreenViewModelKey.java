package settings;

/** The Hilt view model key of ChooseThemeLeagueScreenViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class ChooseThemeLeagueScreenViewModelKey {
    private ChooseThemeLeagueScreenViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.homefeature.settings.ChooseThemeLeagueScreenViewModel";
    }
}
