/*
 * Relays the activity's pause and resume to AATKit, but only while the service allows ads and is
 * active. On destroy it removes itself from the service's observers. Both service and activity2
 * must be set before any callback runs.
 */
package com.belderex.adlibrary

import android.app.Activity
import com.taltator.addapptr.AATKit

class AdRegistrationObserver : AdLifecycleObserver() {
    lateinit var service: AdService
    lateinit var activity2: Activity

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        service.observers.remove(this)
    }

    override fun onActivityPause() {
        super.onActivityPause()

        if (service.shouldShowAds() && service.active) {
            try {
                AATKit.onActivityPause(activity2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResume() {
        super.onActivityResume()

        if (service.shouldShowAds() && service.active) {
            try {
                AATKit.onActivityResume(activity2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
