package standings;

/** The Hilt view model key of TableViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class TableViewModelKey {
    private TableViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.norverix.view_models.TableViewModel";
    }
}
