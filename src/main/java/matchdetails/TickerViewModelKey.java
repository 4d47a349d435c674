package matchdetails;

/** The Hilt view model key of TickerViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class TickerViewModelKey {
    private TickerViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.matchdetails.view_models.TickerViewModel";
    }
}
