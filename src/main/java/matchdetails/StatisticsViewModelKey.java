package matchdetails;

/** The Hilt view model key of StatisticsViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class StatisticsViewModelKey {
    private StatisticsViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.matchdetails.view_models.StatisticsViewModel";
    }
}
