package settings;

/** The Hilt view model key of SupportDialogViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class SupportDialogViewModelKey {
    private SupportDialogViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.homefeature.settings.SupportDialogViewModel";
    }
}
