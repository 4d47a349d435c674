/*
 * Application entry point that configures Coil image loading with SVG decoding and crossfade,
 * hands WorkManager the injected WorkerFactory, and runs process-wide startup in onCreate. Startup
 * initializes Firebase and its Remote Config defaults, routes RxJava errors to ErrorReporter,
 * starts the StartupInitializer on the io scheduler, resolves the EntryProvider, and optionally
 * starts Adjust once an external device id arrives. The injected lateinit fields are read only
 * after super.onCreate(); reading one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.belderex

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleObserver
import androidx.work.Configuration
import androidx.work.WorkerFactory
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.SvgDecoder
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.belderex.core.AccessibilityService
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.StartupInitializer
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.EntryPointAccessors
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.di.Hilt_CyreZaApplication
import app.settings.SettingsHelper

class CyreZaApplication : Hilt_CyreZaApplication(), LifecycleObserver, ImageLoaderFactory, Configuration.Provider {

    /**
     * Registering SvgDecoder.Factory in the component registry lets the loader decode SVG sources
     * as well as the bitmap formats Coil handles by default.
     */
    override fun newImageLoader(): ImageLoader {
        val loaderBuilder = ImageLoader.Builder(this)
            .crossfade(true)
        val options  = coil.ComponentRegistry.Builder()
        options.add(SvgDecoder.Factory())
        return loaderBuilder.components(options.build())
            .build()
    }

    /**
     * The getter builds a fresh Configuration on each access and reads workerFactory, so it must
     * not be queried before injection has assigned that field.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        super.onCreate()

        // Firebase must be initialized before the Remote Config and Crashlytics getInstance()
        // calls below and in ErrorReporter.
        FirebaseApp.initializeApp(this)

        FirebaseRemoteConfig.getInstance()
            .setDefaultsAsync(eu.cyreza.cyreza_wm.R.xml.firebase_remote_config_defaults)

        sharedPreferences.getBoolean("key", false)

        // Installed before the startup chain subscribes, so errors with no subscriber to take them
        // reach ErrorReporter rather than RxJava's default handler, which passes them to the
        // thread's uncaught exception handler.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(ErrorReporter::invoke)

        // subscribe() has no error callback, so a failure here surfaces through the global handler
        // set just above.
        StartupInitializer.instance
            .initialize(this)
            .subscribeOn(Schedulers.io())
            .subscribe()

        // entry must be assigned before any Adjust tracking callback can fire, because the
        // callback below reads entry.pauseState.
        entry = EntryPointAccessors.fromApplication(this, EntryProvider::class.java)

        val adjustToken = ""

        // Adjust is configured only for a non-blank token; otherwise the external device id is
        // still requested, but its result is discarded.
        if (adjustToken.isNotBlank()) {
            val appToken = adjustToken
            val environment = "production"
            val config = AdjustConfig(this@CyreZaApplication, appToken, environment)

            // after the last pending tracked event, run the delayed Adjust.onPause()
            val onEventTrackingAttempted: () -> Unit = {
                if (entry.pauseState.purchased) {
                    // Each tracked event counts purchaseCount down by one, and Adjust.onPause()
                    // runs only when it reaches zero; for example, a count of 2 becomes 1 after
                    // the first callback and 0 after the second, which clears purchased and
                    // pauses.
                    entry.pauseState.apply {
                        purchaseCount--
                        if (purchaseCount == 0) {
                            entry.pauseState.purchased = false
                            Log.d("ADJUST", "delayed Adjust.onPause()")
                            Adjust.onPause()
                        }
                    }
                }
            }

            // Success and failure share one handler, so a failed event also counts down; otherwise
            // the delayed pause could never happen.
            config.setOnEventTrackingSucceededListener { onEventTrackingAttempted() }
            config.setOnEventTrackingFailedListener { onEventTrackingAttempted() }
            config.setLogLevel(LogLevel.ERROR)

            // Adjust.onCreate is deferred into this callback so the external device id is set on
            // the config before the SDK starts.
            externalDeviceIdManager.getExternalDeviceIdAsync(AdjustDeviceIdCallback(config))

        } else {
            externalDeviceIdManager.getExternalDeviceIdAsync(NoOpStringCallback)
        }

        // global error handler: log the message and report the error
        RxJavaPlugins.setErrorHandler(ErrorReporter::invoke)


        // init DarkMode
        val settings = getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        // The night mode is read from the "ta4PrefFile" preferences, not from the injected
        // sharedPreferences.
        val nightMode = SettingsHelper.getDarkMode(settings)
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    override fun onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on production
        // devices.
        StartupInitializer.instance.dispose()

        super.onTerminate()
    }


    /**
     * Resolved through EntryPointAccessors to obtain the AdjustRevenueTracker whose purchased flag
     * and purchaseCount gate the delayed pause.
     */
    interface EntryProvider {
        val pauseState: AdjustRevenueTracker
    }

    class AdjustDeviceIdCallback(
        private val config: AdjustConfig,
    ):  (String) -> Unit{
        /**
         * A blank id leaves the config unchanged, but Adjust is started in either case.
         */
        override fun invoke(externalDeviceId: String) {
            if (externalDeviceId.isNotBlank()) {
                config.setExternalDeviceId(externalDeviceId)
            }
            Adjust.onCreate(config)
        }
    }

    object NoOpStringCallback :  (String) -> Unit {
        override fun invoke(value: String) {
            // no operation
        }
    }

    object ErrorReporter :  (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            if (error is UndeliverableException) {
                error.cause
            }
            val message = error.message
            // The message is logged under "PremiumService", and the full throwable, including any
            // UndeliverableException wrapper, goes to Crashlytics.
            Log.w("PremiumService", message ?: "NULL MESSAGE")

            val fabric = FirebaseCrashlytics.getInstance()
            fabric.recordException(error)
        }
    }

    private lateinit var entry: EntryProvider

    @Inject
    lateinit var appDependencies: AccessibilityService

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var externalDeviceIdManager: ExternalDeviceIdManager

    @Inject
    lateinit var workerFactory: WorkerFactory

}
