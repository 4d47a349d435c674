package com.belderex.adlibrary

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.taltator.addapptr.AATKit

class AdServiceObserver(
    private val activity2: Activity,
    private val service: AdService,
) : AdLifecycleObserver() {

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // only send onResume events when at least one ad format is active
        if (service.isAnyAdActive() && service.resumeEnabled) {
            // AATKit exceptions are printed and swallowed so lifecycle dispatch continues.
            try {
                AATKit.onActivityResume(activity2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Pause is forwarded before super, the reverse of resume, which calls super first.
     */
    override fun onPause(owner: LifecycleOwner) {
        // only send onPause events when at least one ad format is active
        if (service.isAnyAdActive() && service.resumeEnabled) {
            try {
                AATKit.onActivityPause(activity2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onPause(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Dropping itself from the set keeps the service from holding a destroyed activity.
        service.observers.remove(this)
        super.onDestroy(owner)
    }
}
