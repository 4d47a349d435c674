package matchdetails;

/** The Hilt view model key of MatchDetailsViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class MatchDetailsViewModelKey {
    private MatchDetailsViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.matchdetails.view_models.MatchDetailsViewModel";
    }
}
