package navigation;

/** The Hilt view model key of BottomBannerAdViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class BottomBannerAdViewModelKey {
    private BottomBannerAdViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.navigation.BottomBannerAdViewModel";
    }
}
