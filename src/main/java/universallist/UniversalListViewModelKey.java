package universallist;

/** The Hilt view model key of UniversalListViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class UniversalListViewModelKey {
    private UniversalListViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.ui.universal_list.UniversalListViewModel";
    }
}
