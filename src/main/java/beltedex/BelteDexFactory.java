/*
 * Builds LifecycleIntervalTimer instances that are all bound to the owner given at construction.
 */
package beltedex;

import androidx.lifecycle.LifecycleOwner;

import com.belderex.core.base.timer.LifecycleIntervalTimer;

import ik.s_2;

import java.util.concurrent.TimeUnit;

public final class BelteDexFactory {
    private final LifecycleOwner owner;

    public BelteDexFactory(LifecycleOwner owner) {
        s_2.j(owner, "owner");
        this.owner = owner;
    }

    // Default-argument bridge: bit 4 of the mask selects the default for autoStart
    public static LifecycleIntervalTimer createTimer$default(
            BelteDexFactory factory,
            long interval,
            TimeUnit timeUnit,
            boolean autoStart,
            int mask,
            Object marker
    ) {
        // For example, a mask of 4 or 5 forces autoStart to true even when false was passed. The
        // interval and unit always pass through unchanged, and the marker is ignored.
        if ((mask & 4) != 0) {
            autoStart = true;
        }
        return factory.createTimer(interval, timeUnit, autoStart);
    }

    public final LifecycleIntervalTimer createTimer(long interval, TimeUnit unit, boolean autoStart) {
        s_2.j(unit, "unit");
        return new LifecycleIntervalTimer(interval, unit, this.owner, autoStart);
    }
}
