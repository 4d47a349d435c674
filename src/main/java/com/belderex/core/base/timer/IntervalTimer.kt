/*
 * Runs a Completable action again and again with a delay between runs: a Single.timer fires the
 * action, and when the action completes or fails the next timer starts, so the delay is counted
 * from the end of each run. The timer moves between RUNNING, PAUSED and STOPPED, and nothing
 * happens until resume has been called and an action has been set. A resume from STOPPED starts a
 * full wait, while a resume from PAUSED goes through elapse and finishes the wait that was already
 * under way. setDelay keeps the new value in pendingDelay and applies it at once or at the next
 * startTimer, depending on its options.
 */
package com.belderex.core.base.timer

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

open class IntervalTimer(
    delay: Long,
    unit: TimeUnit
) {
    private var disposable: Disposable? = null
    private var action: (() -> Completable)? = null
    private var actionDisposable: Disposable? = null
    private var pendingDelay: TimeDelay? = null
    @Volatile
    private var state: State = State.STOPPED
    /**
     * Wall-clock millis at which the current wait began; pause leaves it unchanged, so time spent
     * paused counts toward the delay.
     */
    private var startTime: Long = 0L

    var delay: TimeDelay = TimeDelay(delay, unit)
        private set

    fun setAction(action: () -> Completable) {
        this.action = action
        // resume with no action sets RUNNING without starting a timer, so the first setAction
        // starts it here.
        if (disposable == null && state == State.RUNNING) startTimer()
    }

    fun setDelay(
        delay: Long,
        unit: TimeUnit,
        timerOption: TimerOption = TimerOption.RESTART,
        actionOption: ActionOption = ActionOption.WAIT
    ) {
        this.pendingDelay = TimeDelay(delay, unit)

        if (state == State.RUNNING) {
            if (timerOption == TimerOption.RESTART) {
                if (actionOption == ActionOption.DISPOSE) actionDisposable?.dispose()
                applyPendingDelay()
                startTimer()
            } else if (timerOption == TimerOption.ELAPSED) {
                applyPendingDelay()
                elapse()
            }
        } else {
            applyPendingDelay()
            // While paused, RESTART resets startTime so the next resume waits the whole new delay;
            // other options leave the elapsed time counting.
            if (state == State.PAUSED && timerOption == TimerOption.RESTART) {
                startTime = System.currentTimeMillis()
            }
        }
    }

    fun resume() {
        if (state != State.RUNNING) {
            val previousState = state
            state = State.RUNNING
            if (previousState == State.STOPPED && action != null) {
                startTimer()
            } else if (previousState == State.PAUSED && action != null) {
                elapse()
            }
        }
    }

    fun stop() {
        if (state == State.STOPPED) return

        // Going through pause disposes both subscriptions; the STOPPED state then makes the next
        // resume start a full wait instead of continuing the old one.
        pause()
        state = State.STOPPED
    }

    fun pause() {
        if (state == State.PAUSED || state == State.STOPPED) return

        state = State.PAUSED
        disposable?.takeIf { !it.isDisposed }?.dispose()
        actionDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    private fun applyPendingDelay() {
        pendingDelay?.let {
            this.delay = it
        }
        pendingDelay = null
    }

    // Runs the action right away if the delay has already passed, otherwise waits for the rest of it.
    private fun elapse() {
        disposable?.takeIf { !it.isDisposed }?.dispose()
        val newTime = System.currentTimeMillis()
        val delay = this.delay.delayMillis
        if (newTime - startTime >= delay) {
            action?.let {
                actionDisposable = it.invoke().subscribe({ startTimer() }, { startTimer() })
            } ?: startTimer()
        } else {
            disposable = createTimer(
                startTime + delay - newTime,
                TimeUnit.MILLISECONDS
            ).subscribe({
                action?.let {
                    actionDisposable = it.invoke().subscribe({ startTimer() }, { startTimer() })
                } ?: startTimer()
            }, { throw AssertionError("IntervalTimer should not throw an error!") })
        }
    }

    private fun startTimer() {
        // Does nothing unless RUNNING, so callers need not check the state first.
        if (state != State.RUNNING) return
        disposable?.takeIf { !it.isDisposed }?.dispose()
        // A delay stored with TimerOption.WAIT takes effect here, at the start of the next wait.
        applyPendingDelay()
        startTime = System.currentTimeMillis()
        disposable = createTimer(delay.delay, delay.unit).subscribe({
            action?.let {
                actionDisposable = it.invoke().subscribe({ startTimer() }, { startTimer() })
            } ?: startTimer()
        }, { throw AssertionError("IntervalTimer should not throw an error!") })
    }

    private fun createTimer(delay: Long, unit: TimeUnit): Single<Long> = Single.timer(delay, unit)

    data class TimeDelay(val delay: Long, val unit: TimeUnit) {
        // Example: TimeDelay(2, TimeUnit.SECONDS) gives 2000.
        val delayMillis: Long get() = unit.toMillis(delay)
    }

    companion object {
        private enum class State { RUNNING, PAUSED, STOPPED }

        enum class TimerOption { RESTART, WAIT, ELAPSED }

        enum class ActionOption { DISPOSE, WAIT }
    }
}
