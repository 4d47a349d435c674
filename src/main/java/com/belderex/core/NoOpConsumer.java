/*
 * A shared single-argument function that ignores its Resource and returns Unit. It exists to be
 * wrapped in a FunctionObserver for the permanent observation.
 */
package com.belderex.core;

import app.settings.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpConsumer extends Lambda implements Function1 {
    public static final NoOpConsumer instance = new NoOpConsumer();

    NoOpConsumer() {
        super(1);
    }

    public final void consume(Resource resource) {
        // Intentionally empty; observing with it keeps the mapped LiveData active.
    }

    @Override
    public Object invoke(Object o) {
        // Any value that is not a Resource fails the cast with ClassCastException.
        consume((Resource) o);
        return Unit.INSTANCE;
    }
}
