/*
 * Drives an IntervalTimer from an Android LifecycleOwner: start registers the timer as an observer
 * and resumes it, then ON_START and ON_RESUME resume it, ON_PAUSE pauses it and ON_STOP stops it.
 */
package com.belderex.core.base.timer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.TimeUnit

class LifecycleIntervalTimer(
    delay: Long,
    unit: TimeUnit,
    private val owner: LifecycleOwner,
    startImmediately: Boolean
) : IntervalTimer(delay, unit), LifecycleObserver {
    init {
        if (startImmediately) {
            start()
        }
    }

    fun start() {
        owner.lifecycle.addObserver(this)
        resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        // Stopping rather than pausing means the ON_START that follows begins a full new wait
        // instead of finishing the old one.
        stop()
    }
}
