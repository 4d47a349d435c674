/*
 * Wraps a value so getContentIfNotHandled returns it once and then null, while peekContent always
 * returns it.
 */
package com.belderex.core.util

open class SingleEvent<T>(private val content: T) {
    var handled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (handled) null
        else {
            handled = true
            content
        }
    }

    fun peekContent(): T = content
}
