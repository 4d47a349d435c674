package com.belderex.core.base.timer

import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

/** The refresh timer of the day lists: it runs its action each interval and not while paused; a new delay counts from the next start. */
class IntervalTimerTest {

    private val scheduler = TestScheduler()

    @After
    fun resetScheduler() = RxJavaPlugins.reset()

    @Test
    fun runsEachIntervalAndNotWhilePaused() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        var runs = 0
        val timer = IntervalTimer(30, TimeUnit.SECONDS)
        timer.setAction { Completable.fromAction { runs++ } }
        timer.resume()

        scheduler.advanceTimeBy(30, TimeUnit.SECONDS)
        scheduler.advanceTimeBy(30, TimeUnit.SECONDS)
        assertEquals(2, runs)

        scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        timer.pause()
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS)
        assertEquals(2, runs)

        timer.stop()
        timer.setDelay(5, TimeUnit.SECONDS)
        timer.resume()
        scheduler.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals(3, runs)
    }
}
