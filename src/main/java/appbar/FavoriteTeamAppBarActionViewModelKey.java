package appbar;

/** The Hilt view model key of FavoriteTeamAppBarActionViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class FavoriteTeamAppBarActionViewModelKey {
    private FavoriteTeamAppBarActionViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.ui.appbar.FavoriteTeamAppBarActionViewModel";
    }
}
