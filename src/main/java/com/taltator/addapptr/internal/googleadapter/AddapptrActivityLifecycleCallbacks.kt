/*
 * Forwards the application's activity resume, pause and destroy events to the rewarded event's
 * onResume, onPause and onDestroy, passing the affected activity through. All other lifecycle
 * events are ignored.
 */
package com.taltator.addapptr.internal.googleadapter

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class AddapptrActivityLifecycleCallbacks(private val eventRewarded: AddapptrEventRewarded) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        eventRewarded.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        eventRewarded.onPause(activity)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        eventRewarded.onDestroy(activity)
    }
}
