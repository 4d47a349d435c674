package standings;

/** The Hilt view model key of RoundsViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class RoundsViewModelKey {
    private RoundsViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.norverix.view_models.RoundsViewModel";
    }
}
