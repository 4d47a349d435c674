package settings;

/** The Hilt view model key of ChooseLeagueScreenViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class ChooseLeagueScreenViewModelKey {
    private ChooseLeagueScreenViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.homefeature.settings.ChooseLeagueScreenViewModel";
    }
}
