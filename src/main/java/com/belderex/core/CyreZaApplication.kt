/*
 * Sets up process-wide services at start: Firebase with remote-config defaults, the asynchronous
 * app module init, Adjust tracking when a token is present, a global RxJava error handler and the
 * stored night mode. It also observes the process lifecycle to report background, open and closed
 * status to analytics. The Adjust pause is split between the activity callbacks and the tracking
 * listeners. While AppModule.adjust.finishTrackingBeforePause is set, an activity pause does not
 * call Adjust.onPause. Instead, each tracking result counts eventsBeforePause down, and the last
 * outstanding event issues the pause.
 */
package com.belderex.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.belderex.AppModule
import com.belderex.R
import com.belderex.CyreZaAnalytics
import com.belderex.core.util.Utils
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

class CyreZaApplication : Application(), LifecycleObserver {

    override fun onCreate() {
        super.onCreate()

        // Firebase
        FirebaseApp.initializeApp(this)
        // Load remote config defaults
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.firebase_remote_config_defaults)

        // onCreate does not wait for the init to finish.
        AppModule.init(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()

        // Initialize adjust SDK if app token is provided
        val adjustAppToken = ""
        if(adjustAppToken.isNotBlank()) {
            val config = AdjustConfig(this, adjustAppToken, "production")
            // Success and failure both count as a resolved event. For example, with
            // eventsBeforePause at 2, the first callback leaves 1; the second reaches 0, clears
            // the flag and calls the delayed Adjust.onPause.
            val onTrackingAttempted = {
                if(AppModule.adjust.finishTrackingBeforePause) {
                    AppModule.adjust.eventsBeforePause -= 1
                    if(AppModule.adjust.eventsBeforePause == 0) {
                        // all adjust events resolved
                        AppModule.adjust.finishTrackingBeforePause = false
                        Log.d("ADJUST","delayed Adjust.onPause()")
                        Adjust.onPause()
                    }
                }
            }
            config.setOnEventTrackingSucceededListener { onTrackingAttempted() }
            config.setOnEventTrackingFailedListener { onTrackingAttempted() }
            config.setLogLevel(LogLevel.ERROR)
            Adjust.onCreate(config)
            registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        }

        // The pause and resume events here are for the app as a whole, not for each activity, and
        // they drive the three handlers below.
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(this)

        // Errors that RxJava cannot deliver to a subscriber end up here, where they are logged and
        // recorded as non-fatal in Crashlytics.
        RxJavaPlugins.setErrorHandler {
            if(it is UndeliverableException) {
                it.cause
            }
            Log.w("PremiumService", it.message ?: "NULL MESSAGE")
            FirebaseCrashlytics.getInstance().recordException(it)
        }

        // Night mode is set once per process start, from the saved preference.
        val sharedPref = getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        AppCompatDelegate.setDefaultNightMode(
            Utils.darkModeEnabled(sharedPref)
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onAppBackgrounded() {
        AppModule.firebase.analytics().appHasEnteredBackground()
        AppModule.firebase.analytics().appStatus = CyreZaAnalytics.AppStatus.BACKGROUND
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppForegrounded() {
        AppModule.firebase.analytics().appStatus = CyreZaAnalytics.AppStatus.OPEN
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onAppDestroyed() {
        AppModule.firebase.analytics().appStatus = CyreZaAnalytics.AppStatus.CLOSED
    }

    /**
     * Blocks until module teardown completes. Android calls onTerminate only in emulated
     * environments.
     */
    override fun onTerminate() {
        AppModule.terminate().blockingAwait()
        super.onTerminate()
    }

    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        /**
         * The pause is skipped while tracked events are outstanding; the tracking listener set up
         * in onCreate issues it once they resolve.
         */
        override fun onActivityPaused(activity: Activity) {
            if(!AppModule.adjust.finishTrackingBeforePause) {
                Log.d("ADJUST","instant Adjust.onPause()")
                Adjust.onPause()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            Log.d("ADJUST","Adjust.onResume()")
            Adjust.onResume()
        }
    }
}
