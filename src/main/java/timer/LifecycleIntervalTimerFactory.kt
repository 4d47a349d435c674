package timer

import androidx.lifecycle.LifecycleOwner
import com.belderex.core.base.timer.LifecycleIntervalTimer
import java.util.concurrent.TimeUnit

/**
 * Makes refresh timers bound to owner's lifecycle: each one pauses and resumes with it, and starts
 * its interval once the caller sets the action.
 */
class LifecycleIntervalTimerFactory(private val owner: LifecycleOwner) {
    fun create(delay: Long, unit: TimeUnit): LifecycleIntervalTimer =
        LifecycleIntervalTimer(delay, unit, owner, true)
}
