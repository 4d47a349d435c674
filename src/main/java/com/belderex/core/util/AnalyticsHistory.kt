/*
 * Collects strings in an append-only list and stores an x/y translation that starts at 0 and 500.
 */
package com.belderex.core.util

class AnalyticsHistory {

    var x: Float = 0f
    var y: Float = 500f

    /**
     * Returns the backing list itself, typed read-only, so later add or clear calls show through
     * it.
     */
    val history: List<String>
        get() = mutableHistory

    private val mutableHistory = mutableListOf<String>()

    fun clear() {
        mutableHistory.clear()
    }

    fun add(string: String) {
        mutableHistory.add(string)
    }

    fun setPosition(translationX: Float, translationY: Float) {
        x = translationX
        y = translationY
    }
}
