package com.belderex.core.timer

import androidx.lifecycle.LifecycleOwner
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * A timer that repeatedly runs an action, waiting the current delay between two runs.
 * There are 3 states:
 *
 * [State.RUNNING]: Timer is running.
 * [State.STOPPED]: Timer is not running.
 * [State.PAUSED]: Timer is not running, but keeps the time it was started.
 *
 * The difference between [State.STOPPED] and [State.PAUSED] is, that when restarting from a
 * [State.PAUSED] state, the next timer will be shortened by the already elapsed timer time
 * (unless [setDelay] was called with [TimerOption.RESTART] while paused).
 * For example when we start the timer with 10 sec and pause it after 3 sec. When we would
 * call setDelay with a new delay of 15 sec with [TimerOption.ELAPSED] the timer will
 * elapse 12 sec after resuming. If the new delay would be smaller than the elapsed time
 * (e.g. 2 sec) the new delay would elapse immediately
 */
open class IntervalTimer(
    delay: Long,
    unit: TimeUnit
) {

    companion object {
        private enum class State {
            RUNNING, PAUSED, STOPPED
        }

        enum class TimerOption {
            RESTART, WAIT, ELAPSED
        }

        enum class ActionOption {
            DISPOSE, WAIT // TODO: IN-PROGRESS
        }

        fun create(delay: Long, unit: TimeUnit) = IntervalTimer(delay, unit)

        fun of(owner: LifecycleOwner) = LifecycleIntervalTimerProvider(owner)
    }

    private var timerDisposable: Disposable? = null
    private var actionFnc: (() -> Completable)? = null
    private var actionDisposable: Disposable? = null
    private var state = State.STOPPED
    /**
     * Wall-clock millis of the current cycle's start; internalResume measures elapsed time against
     * it.
     */
    var timeStarted = 0L // the time when timer was started in millis
        private set

    var nextDelay: TimeDelay? = null
        private set

    var currentDelay = TimeDelay(delay, unit)
        private set

    val isRunning: Boolean
        get() = state == State.RUNNING

    val isPaused: Boolean
        get() = state == State.PAUSED

    val isStopped: Boolean
        get() = state == State.STOPPED

    data class TimeDelay(val delay: Long, val unit: TimeUnit) {
        fun toMillis() = unit.toMillis(delay)
    }

    /**
     * Set waiting time between actions.
     * [timerOption]: Option what to do when setting a new delay.
     * The timerOption is mainly evaluated when the timer is running; when paused only
     * TimerOption.RESTART has an effect (it resets the elapsed time).
     * TimerOption.WAIT: waits until action is completed (or the timer elapses) and applies new delay.
     * TimerOption.RESTART: Set the next delay and start the timer immediately
     * TimerOption.ELAPSED: ONLY works if the new delay is greater than the elapsed time.
     *
     * [actionOption]: Option how action should be handled when setting a new delay.
     * The actionOption is only valid with TimerOption.RESTART and if the action is not currently
     * null.
     * ActionOption.WAIT(default): TODO
     * ActionOption.DISPOSE: Disposes the action and starts over.
     */
    fun setDelay(
        delay: Long,
        unit: TimeUnit,
        timerOption: TimerOption = TimerOption.RESTART,
        actionOption: ActionOption = ActionOption.WAIT
    ) {
        // no matter what, we need to set the next delay
        nextDelay = TimeDelay(delay, unit)
        // check if timer is running and if not we do not do any calculations
        if (state == State.RUNNING) {
            // if timer is currently running, we need to handle the action according to
            // the given option
            if (timerOption == TimerOption.RESTART) {
                // Without DISPOSE an action that is already running is left to finish.
                if (actionOption == ActionOption.DISPOSE) actionDisposable?.dispose()
                switchDelay()
                // reset timer
                internalStart()
            } else if (timerOption == TimerOption.ELAPSED) {
                // timeStarted is kept, so the new delay counts from the last start: a 15 s delay
                // set 3 s in fires 12 s later.
                if (timerDisposable?.let { !it.isDisposed } == true) timerDisposable?.dispose()
                switchDelay()
                internalResume()
            }
        } else {
            // TODO: Should already elapsed options still be permitted when timer paused?
            switchDelay()
            // if timer is paused, we need to make sure that when the timer count down
            // is continued, we have the correct elapsed time
            if (state == State.PAUSED && timerOption == TimerOption.RESTART) {
                // in order to make sure we continue with the correct elapsed time
                // we set the timestamp so when the timer continues we just calculate
                // the difference
                timeStarted = System.currentTimeMillis()
            }
        }
    }

    /**
     * Resolves new delay if newDelay was given and resets null
     */
    private fun switchDelay() {
        // Does nothing when no delay is pending, so currentDelay survives repeated calls.
        nextDelay?.let { currentDelay = it }
        nextDelay = null // resets the new delay, because we switched
    }

    fun setAction(action: () -> Completable) {
        // start() without an action leaves the timer RUNNING with no countdown; the countdown
        // begins here. While paused, only the function is stored.
        this.actionFnc = action
        // in case a new timerAction was set and the timer is running without counting
        // we need to start the counting. Note that setting a new action when the
        // timer is paused does NOT start inner action!
        if (timerDisposable?.isDisposed != false && state == State.RUNNING) {
            // no timer running, but started. start timer immediately
            internalStart()
        }
    }

    fun removeAction() {
        this.actionFnc = null
        actionDisposable?.apply {
            // Disposal is skipped if already disposed; the reference is cleared either way.
            if (!isDisposed) actionDisposable?.dispose()
        }
        actionDisposable = null
    }

    private fun createTimer(delay: Long, unit: TimeUnit) = Single.timer(delay, unit)

    @Suppress("ReplaceNotNullAssertionWithElvisReturn")
    internal fun internalStart() {
        // Any pending countdown is disposed first so two countdowns never fire for the same cycle.
        if (timerDisposable?.let { !it.isDisposed } == true) timerDisposable?.dispose()
        // A delay stored with TimerOption.WAIT takes effect here, at the start of the next cycle.
        switchDelay()
        timeStarted = System.currentTimeMillis() // reset the timer
        timerDisposable = createTimer(currentDelay.delay, currentDelay.unit)
            .subscribe({
                // The let yields Unit after the assignment, so it is null only when no action is
                // set; then the timer simply loops. With an action, the next countdown starts only
                // after the action completes or fails, so one cycle lasts the delay plus the
                // action's run time.
                if (actionFnc?.let { actionDisposable = it().subscribe({ internalStart() }, { internalStart() }) } == null)
                    internalStart()
            }, {
                // Single.timer is not expected to emit an error; one arriving here is treated as a
                // broken invariant.
                throw AssertionError("IntervalTimer should not throw an error!")
            })
    }

    private fun internalResume() {
        val now = System.currentTimeMillis()
        val delay = currentDelay.toMillis()
        // Elapsed time is measured from timeStarted by wall clock, so time spent paused counts
        // too. E.g. with a 10 s delay started at 0 s, resuming at 3 s fires after 7 s more;
        // resuming at 12 s runs the action at once.
        if (now - timeStarted >= delay)
            actionFnc?.let {
                actionDisposable = it()
                    .subscribe({ internalStart() }, { internalStart() })
            } ?: internalStart()
        else
            timerDisposable = createTimer(
                timeStarted + delay - now,
                TimeUnit.MILLISECONDS
            ).subscribe({
                actionFnc?.let {
                    actionDisposable = it()
                        .subscribe({ internalStart() }, { internalStart() })
                } ?: internalStart()
            }, { throw AssertionError("IntervalTimer should not throw an error!") })
    }

    /**
     * Start the timer. If there is no action yet - even though the timer
     * started, no data will be emitted.
     */
    fun start() {
        if (state == State.RUNNING) return
        // A stopped timer begins a full cycle; a paused one continues from timeStarted.
        val wasPaused = state == State.PAUSED
        state = State.RUNNING
        if (!wasPaused) {
            // With no action, start only sets RUNNING; setAction starts the countdown later.
            if (actionFnc != null) { // was STOPPED
                // if not paused, then was in previously stopped.
                // previously stopped means the timer was stopped without running action
                internalStart()
            }
        } else {
            // was before paused, so continue with the already elapsed time
            // when an action is attached to the timer.
            if (actionFnc != null) internalResume()
        }
    }

    fun pause() {
        if (state == State.PAUSED || state == State.STOPPED) return
        state = State.PAUSED
        // Only the pending countdown and the in-flight action are disposed; actionFnc and
        // timeStarted stay so resuming can compute the remainder.
        if (timerDisposable?.let { !it.isDisposed } == true) timerDisposable?.dispose()
        // only dispose the current disposable but not the timerAction
        // so we can restart it at any time
        if (actionDisposable?.let { !it.isDisposed } == true) actionDisposable?.dispose()
        // if we paused the timer but it has already been consumed, that's okay
    }

    fun stop() {
        if (state == State.STOPPED) return
        // Pause does the disposal; STOPPED then makes the next start run a full new cycle instead
        // of resuming.
        pause()
        state = State.STOPPED
    }

}
