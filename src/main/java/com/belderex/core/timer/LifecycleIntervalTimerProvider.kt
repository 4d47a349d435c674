/*
 * Holds one LifecycleOwner so callers can create lifecycle-bound interval timers without passing
 * the owner each time.
 */
package com.belderex.core.timer

import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

class LifecycleIntervalTimerProvider(private val owner: LifecycleOwner) {

    /**
     * With autoBind true, each new timer observes the owner's lifecycle and starts immediately.
     */
    fun create(delay: Long, unit: TimeUnit, autoBind: Boolean = true) =
        LifecycleIntervalTimer(delay, unit, owner, autoBind)
}
