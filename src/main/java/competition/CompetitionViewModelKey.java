package competition;

/** The Hilt view model key of CompetitionViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class CompetitionViewModelKey {
    private CompetitionViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.norverix.CompetitionViewModel";
    }
}
