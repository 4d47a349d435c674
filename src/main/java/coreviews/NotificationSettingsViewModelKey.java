package coreviews;

/** The Hilt view model key of NotificationSettingsViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class NotificationSettingsViewModelKey {
    private NotificationSettingsViewModelKey() {
    }

    public static String provide() {
        return "com.belderex.core.view_models.NotificationSettingsViewModel";
    }
}
