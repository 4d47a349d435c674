package com.example.notificationfeature.notifications;

/** The Hilt view model key of InAppNotificationViewModel, as the app's graph (DaggerAppComponent) lists it. */
public final class InAppNotificationViewModelKey {
    private InAppNotificationViewModelKey() {
    }

    public static String provide() {
        return "com.example.notificationfeature.notifications.InAppNotificationViewModel";
    }
}
