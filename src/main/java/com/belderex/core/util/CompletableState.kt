/*
 * Holds the result of an operation that returns no value: success carries a null throwable, error
 * carries the cause, and hasSuccess tells which.
 */
package com.belderex.core.util

class CompletableState private constructor (
    thowable: Throwable?
) {
    val throwable = thowable
    fun hasSuccess() = throwable == null

    companion object {
        fun success(): CompletableState = CompletableState(null)
        fun error(error: Throwable): CompletableState = CompletableState(error)
    }
}
