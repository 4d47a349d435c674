/*
 * Pairs a load state with optional data and an error; the companion factories build each state,
 * leaving error null in every state except ERROR.
 */
package com.belderex.core.util

class Resource<T>(val state: Companion.State, val data: T?, val error: Throwable?, val isCache: Boolean = false) {

    companion object {

        enum class State {
            LOADING,
            SUCCESS,
            ERROR,
            ABORTED
        }

        fun <T> success(data: T?) = Resource<T>(State.SUCCESS, data, null)

        fun <T> error(error: Throwable, data: T?) = Resource(State.ERROR, data, error)

        fun <T> aborted(data: T?) = Resource<T>(State.ABORTED, data, null)

        fun <T> loading(data: T?) = Resource<T>(State.LOADING, data, null)

        /**
         * Cached data is reported as LOADING and marked by isCache.
         */
        fun <T> cache(data: T?) = Resource<T>(State.LOADING, data, null, true)
    }
}
