package settings;

/** The Hilt view model key of PrivacyPolicyViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class PrivacyPolicyViewModelKey {
    private PrivacyPolicyViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.homefeature.settings.PrivacyPolicyViewModel";
    }
}
