package standings;

/** The Hilt view model key of ScorersViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class ScorersViewModelKey {
    private ScorersViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.norverix.view_models.ScorersViewModel";
    }
}
