/*
 * Seventeen static setters, each of which assigns one injected service to one field of a
 * CyreZaActivity and does nothing else. None checks for null or for an earlier value, and none
 * depends on another, so the caller can run them in any order. Several fields are named
 * differently from the type they hold, so a maintainer looking for a service in the activity
 * should follow the assignment here rather than the field name.
 */
package com.belderex;

import app.repository.ConsentManager;

import app.notifications.NotificationNavigator;

import billing.GpBilling;
import billing.PurchaselyManager;

import com.belderex.core.AccessibilityService;
import com.belderex.core.AdManager;
import com.belderex.core.AdjustRevenueTracker;
import com.belderex.core.ChromeSessionProvider;
import com.belderex.core.NotificationSyncService;
import com.belderex.core.RatePopupManager;
import com.belderex.newsfeature.video.NativePIPHandler;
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
    /**
     * No instances: only the static setters are used.
     */
    private NewsArticleRepository() {
    }

    public static void injectStartupController(CyreZaActivity instance, StartupController startupController) {
        instance.startUpService = startupController;
    }

    /**
     * The CoreDataViewModel lands in the field named configRepository.
     */
    public static void injectCoreDataViewModel(CyreZaActivity instance, CoreDataViewModel coreDataViewModel) {
        instance.configRepository = coreDataViewModel;
    }

    /**
     * The RemoteConfig lands in the field named remoteConfigService.
     */
    public static void injectRemoteConfig(CyreZaActivity instance, RemoteConfig remoteConfig) {
        instance.remoteConfigService = remoteConfig;
    }

    /**
     * The PremiumManager lands in the field named purchaseHelper, so the activity reaches premium
     * state through that name.
     */
    public static void injectPremiumManager(CyreZaActivity instance, PremiumManager premiumManager) {
        instance.purchaseHelper = premiumManager;
    }

    /**
     * The AdManager lands in the field named aatKitService.
     */
    public static void injectAdManager(CyreZaActivity instance, AdManager adManager) {
        instance.aatKitService = adManager;
    }

    public static void injectAnalyticsTracker(CyreZaActivity instance, AnalyticsTracker analyticsTracker) {
        instance.analytics = analyticsTracker;
    }

    /**
     * The ConsentManager lands in the field named configCache.
     */
    public static void injectConsentManager(CyreZaActivity instance, ConsentManager consentManager) {
        instance.configCache = consentManager;
    }

    public static void injectNotificationPermissionManager(CyreZaActivity instance, NotificationPermissionManager manager) {
        instance.permissionManager = manager;
    }

    /**
     * The RatePopupManager lands in the field named ratePopUpService.
     */
    public static void injectRatePopupManager(CyreZaActivity instance, RatePopupManager manager) {
        instance.ratePopUpService = manager;
    }

    public static void injectNotificationService(CyreZaActivity instance, NotificationSyncService service) {
        instance.notificationService = service;
    }

    public static void injectAccessibilityService(CyreZaActivity instance, AccessibilityService service) {
        instance.accessibilityService = service;
    }

    public static void injectAdjustService(CyreZaActivity instance, AdjustRevenueTracker tracker) {
        instance.adjustService = tracker;
    }

    public static void injectChromeSessionProvider(CyreZaActivity instance, ChromeSessionProvider provider) {
        instance.chromeSessionProvider = provider;
    }

    public static void injectNativePIPHandler(CyreZaActivity instance, NativePIPHandler handler) {
        instance.nativePIPHandler = handler;
    }

    /**
     * The NotificationNavigator lands in the field named settingsHelper.
     */
    public static void injectNotificationNavigator(CyreZaActivity instance, NotificationNavigator navigator) {
        instance.settingsHelper = navigator;
    }

    public static void injectGpBilling(CyreZaActivity instance, GpBilling gpBilling) {
        instance.gpBilling = gpBilling;
    }

    /**
     * The same PurchaselyManager instance the graph builds is stored; this setter keeps no copy of
     * its own.
     */
    public static void injectPurchaselyManager(CyreZaActivity instance, PurchaselyManager manager) {
        instance.purchaselyManager = manager;
    }
}
