package sheet;

/** The Hilt view model key of BottomSheetNavigatorViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class BottomSheetNavigatorViewModelKey {
    private BottomSheetNavigatorViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.ui.navigation.BottomSheetNavigatorViewModel";
    }
}
