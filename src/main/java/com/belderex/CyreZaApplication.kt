package com.belderex

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.s_2
import androidx.work.Configuration
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.belderex.core.AccessibilityStateMonitor
import com.belderex.core.AdjustTracker
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.StartupInitializer
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.exceptions.UndeliverableException
import javax.inject.Inject
import app.di.n_2
import app.settings.SettingsHelper
import u4.h_2
import x4.t0_2
import app.settings.j_2

/**
 * Acts as the WorkManager configuration provider, so worker instances come from the injected
 * workerFactory.
 */
class CyreZaApplication : n_2(), s_2, h_2, Configuration.Provider {

    override fun a(): u4.g_2 {
        val loaderBuilder = u4.g_2.a_2(this)
            .f(true)
        val options  = u4.b_2.a_2()
        options.d(t0_2.b_2())
        return loaderBuilder.d(options.e())
            .b()
    }

    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
    }

    override fun onCreate() {
        super.onCreate()

        // FirebaseApp is initialized before Remote Config here and before Crashlytics in
        // ErrorReporter, since both get their instance from the default app.
        FirebaseApp.initializeApp(this)

        FirebaseRemoteConfig.getInstance()
            .setDefaultsAsync(eu.cyreza.cyreza_wm.R.xml.firebase_remote_config_defaults)

        sharedPreferences.getBoolean("key", false)

        StartupInitializer
            .initialize(this)
            .runOn(zi.b_2.b())
            .start()

        entry = j_2.a(this, EntryProvider::class.java)

        val adjustToken = ""

        // When the token is blank, Adjust is not configured, but the device id lookup still runs
        // with a callback that ignores the result.
        if (adjustToken.isNotBlank()) {
            val appToken = adjustToken
            val environment = "production"
            val config = AdjustConfig(this@CyreZaApplication, appToken, environment)

            // after the last pending tracked event, run the delayed Adjust.onPause()
            val onEventTrackingAttempted: () -> Unit = {
                if (entry.pauseState.isRevenueTracked) {
                    // purchaseCount holds the tracked events still pending. Each callback lowers
                    // it, and Adjust.onPause() runs only at zero. With 2 pending, the first
                    // callback leaves 1 and the second reaches 0 and pauses.
                    entry.pauseState.apply {
                        purchaseCount--
                        if (purchaseCount == 0) {
                            entry.pauseState.isRevenueTracked = false
                            Log.d("ADJUST", "delayed Adjust.onPause()")
                            Adjust.onPause()
                        }
                    }
                }
            }

            // Success and failure both count, so a failed event still lets the delayed pause
            // happen.
            config.setOnEventTrackingSucceededListener { onEventTrackingAttempted() }
            config.setOnEventTrackingFailedListener { onEventTrackingAttempted() }
            config.setLogLevel(LogLevel.ERROR)

            // Adjust.onCreate runs only inside this callback, after the external id is known, so
            // the id is set before the SDK starts.
            externalDeviceIdManager.getExternalDeviceIdAsync(AdjustDeviceIdCallback(config))

        } else {
            externalDeviceIdManager.getExternalDeviceIdAsync(NoOpStringCallback)
        }

        // global error handler: log the message and report the error
        sj.a_2.y(ErrorReporter)


        // init DarkMode
        val settings = getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        // This is applied in onCreate, before any activity exists, so the first screen already
        // uses the stored mode.
        val nightMode = SettingsHelper.getDarkMode(settings)
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    override fun onTerminate() {
        StartupInitializer.getInstance().shutdown()

        super.onTerminate()
    }


    interface EntryProvider {
        val pauseState: AdjustTracker
    }

    /**
     * A blank id is not set on the config, but Adjust is started either way.
     */
    class AdjustDeviceIdCallback(
        private val config: AdjustConfig,
    ):  (String) -> Unit{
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

    /**
     * Every error is logged with a fallback text when the message is null, then recorded in
     * Crashlytics.
     */
    object ErrorReporter :  (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            if (error is UndeliverableException) {
                error.cause
            }
            val message = error.message
            Log.w("PremiumService", message ?: "NULL MESSAGE")

            val fabric = FirebaseCrashlytics.getInstance()
            fabric.recordException(error)
        }
    }

    private lateinit var entry: EntryProvider

    @Inject
    lateinit var appDependencies: AccessibilityStateMonitor

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var externalDeviceIdManager: ExternalDeviceIdManager

    @Inject
    lateinit var workerFactory: p3.a_2

}
