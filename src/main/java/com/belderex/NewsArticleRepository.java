package com.belderex;

import app.repository.ConsentManager;

import com.belderex.core.AdManager;
import com.belderex.core.AnalyticsTracker;
import com.belderex.core.CoreDataViewModel;
import com.belderex.core.NotificationPermissionManager;
import com.belderex.core.PremiumManager;
import com.belderex.core.RemoteConfig;
import com.belderex.core.StartupController;

/**
 * Sets the injected members of CyreZaActivity for the app's graph (DaggerAppComponent), which
 * calls it under this name.
 */
public final class NewsArticleRepository {
    private NewsArticleRepository() {
    }

    public static void injectStartupController(CyreZaActivity instance, StartupController startupController) {
        instance.startUpService = startupController;
    }

    public static void injectCoreDataViewModel(CyreZaActivity instance, CoreDataViewModel coreDataViewModel) {
        instance.configRepository = coreDataViewModel;
    }

    public static void injectRemoteConfig(CyreZaActivity instance, RemoteConfig remoteConfig) {
        instance.remoteConfigService = remoteConfig;
    }

    public static void injectPremiumManager(CyreZaActivity instance, PremiumManager premiumManager) {
        instance.purchaseHelper = premiumManager;
    }

    public static void injectAdManager(CyreZaActivity instance, AdManager adManager) {
        instance.aatKitService = adManager;
    }

    public static void injectAnalyticsTracker(CyreZaActivity instance, AnalyticsTracker analyticsTracker) {
        instance.analytics = analyticsTracker;
    }

    public static void injectConsentManager(CyreZaActivity instance, ConsentManager consentManager) {
        instance.configCache = consentManager;
    }

    public static void injectNotificationPermissionManager(CyreZaActivity instance, NotificationPermissionManager manager) {
        instance.permissionManager = manager;
    }
}
