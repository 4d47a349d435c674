/*
 * Static setters that each write one dependency straight into a field of an existing
 * CyreZaApplication. None of them checks for null or reads the old value, so a second call simply
 * leaves the last value in place. Reaching the fields from this class means they are not private.
 */
package com.belderex;

import android.content.SharedPreferences;

import androidx.work.WorkerFactory;

import com.belderex.core.AccessibilityService;
import com.belderex.core.ExternalDeviceIdManager;

/** Sets the injected members of CyreZaApplication for the app's graph (DaggerAppComponent). */
public final class ApplicationMembersInjector {
    /**
     * No instances: only the static setters are used.
     */
    private ApplicationMembersInjector() {
    }

    public static void injectPreferences(CyreZaApplication instance, SharedPreferences preferences) {
        instance.sharedPreferences = preferences;
    }

    public static void injectExternalDeviceIdManager(CyreZaApplication instance, ExternalDeviceIdManager manager) {
        instance.externalDeviceIdManager = manager;
    }

    /**
     * The AccessibilityService is stored in the field named appDependencies.
     */
    public static void injectAppDependencies(CyreZaApplication instance, AccessibilityService service) {
        instance.appDependencies = service;
    }

    public static void injectWorkerFactory(CyreZaApplication instance, WorkerFactory workerFactory) {
        instance.workerFactory = workerFactory;
    }
}
