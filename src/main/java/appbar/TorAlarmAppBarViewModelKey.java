package appbar;

/**
 * The Hilt view model key that the app's graph (DaggerAppComponent) lists in the place of
 * CyreZaAppBarViewModel, the view model its map holds there.
 */
public final class TorAlarmAppBarViewModelKey {
    private TorAlarmAppBarViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.ui.appbar.CyreZaAppBarViewModel";
    }
}
