/*
 * Adapts a Function1 into a lifecycle Observer: onChanged passes each value straight to the
 * function. equals compares the wrapped delegates through Intrinsics.e, and hashCode uses the
 * delegate's hash, so two wrappers around the same function can match each other, for example when
 * an observer is removed.
 */
package com.belderex.core;

import androidx.lifecycle.Observer;

import ik.FunctionAdapter;
import ik.Intrinsics;

import kotlin.jvm.functions.Function1;

import wj.Function;

final class FunctionObserver implements Observer, FunctionAdapter {

    @Override
    public final Function getFunctionDelegate() {
        return function;
    }

    private final Function1 function;
    FunctionObserver(Function1 function) {
        Intrinsics.j(function, "function");
        this.function = function;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof Observer && other instanceof FunctionAdapter)
                ? Intrinsics.e(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate()) : false;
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
