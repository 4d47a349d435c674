package com.belderex.core.timer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.TimeUnit

class LifecycleIntervalTimer constructor(
    delay: Long,
    unit: TimeUnit,
    private val owner: LifecycleOwner,
    autoBind: Boolean = true
) : IntervalTimer(delay, unit), LifecycleObserver {

    init {
        // When autoBind is true the timer is observed and started during construction.
        if (autoBind) bind()
    }

    fun bind() {
        // addObserver replays events up to the owner's current state; start() returns early when
        // already running, so those repeated calls do nothing.
        owner.lifecycle.addObserver(this)
        start()
    }

    fun unbind(pause: Boolean = false) {
        owner.lifecycle.removeObserver(this)
        // The observer is removed first so later lifecycle events cannot restart the timer.
        if (pause) pause() else stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        start()
    }

    /**
     * pauses the timer. If the timer paused at a point where
     * it has already elapsed, the timer will restart immediately
     * when the activity resumes
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        pause()
    }

    /**
     * ON_STOP after ON_PAUSE turns the pause into a stop, so coming back starts a full cycle;
     * elapsed time is kept only across pause and resume without a stop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        stop()
    }
}
