/*
 * Attaches a Tracker to, or detaches it from, a LifecycleOwner's lifecycle so it receives
 * lifecycle callbacks.
 */
package com.belderex.core.tracker

import androidx.lifecycle.LifecycleOwner
import com.belderex.core.base.tracker.Tracker

object TrackProvider {

    fun track(owner: LifecycleOwner, tracker: Tracker) = owner.lifecycle.addObserver(tracker)
    fun untrack(owner: LifecycleOwner, tracker: Tracker) = owner.lifecycle.removeObserver(tracker)

}
