package matchdetails;

/** The Hilt view model key of LineUpViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class LineUpViewModelKey {
    private LineUpViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.matchdetails.view_models.LineUpViewModel";
    }
}
