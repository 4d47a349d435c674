package com.example.notificationfeature.notifications;

import app.notifications.NotificationViewModel;
import app.notifications2.NotificationHandler;

import com.belderex.core.PremiumManager;
import com.belderex.core.SettingsSyncService;
import com.belderex.newsfeature.video.NativePIPHandler;

import kotlinx.coroutines.CoroutineScope;

/** Sets the injected members of FireBaseInstanceIDService for the app's graph (DaggerAppComponent). */
public final class FcmServiceMembersInjector {
    private FcmServiceMembersInjector() {
    }

    public static void injectNotificationService(FireBaseInstanceIDService instance, SettingsSyncService service) {
        instance.notificationService = service;
    }

    public static void injectNotificationHandler(FireBaseInstanceIDService instance, NotificationHandler handler) {
        instance.notificationHandler = handler;
    }

    public static void injectInAppNotificationHandler(FireBaseInstanceIDService instance, NotificationViewModel handler) {
        instance.inAppNotificationHandler = handler;
    }

    public static void injectPremiumService(FireBaseInstanceIDService instance, PremiumManager premiumManager) {
        instance.premiumManager = premiumManager;
    }

    public static void injectNativePIPHandler(FireBaseInstanceIDService instance, NativePIPHandler nativePIPHandler) {
        instance.nativePIPHandler = nativePIPHandler;
    }

    public static void injectCoroutineScope(FireBaseInstanceIDService instance, CoroutineScope coroutineScope) {
        instance.coroutineScope = coroutineScope;
    }
}
