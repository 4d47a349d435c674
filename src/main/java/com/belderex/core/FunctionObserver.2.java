/*
 * Adapts a Kotlin Function1 into an androidx Observer by passing each onChanged value to the
 * function. Equality and hashCode follow the wrapped function, so two adapters around the same
 * function instance compare equal.
 */
package com.belderex.core;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

 final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    @Override
    public final Function getFunctionDelegate() {
        return function;
    }

    FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof Observer && other instanceof FunctionAdapter) ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object value) {
        function.invoke(value);
    }
}
