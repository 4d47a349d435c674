package matchdetails;

/** The Hilt view model key of LiveAnimationViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class LiveAnimationViewModelKey {
    private LiveAnimationViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.matchdetails.view_models.LiveAnimationViewModel";
    }
}
