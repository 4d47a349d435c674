/*
 * Prints one line to standard output for each lifecycle callback, tagged with the callback name,
 * so an owner's lifecycle transitions can be followed once it is registered through TrackProvider.
 */
package com.belderex.core.tracker

import com.belderex.core.base.tracker.Tracker

class LogTracker : Tracker() {
    override fun onCreate() {
        println("LogTracker -> onCreate")
    }

    override fun onStart() {
        println("LogTracker -> onStart")
    }

    override fun onResume() {
        println("LogTracker -> onResume")
    }

    override fun onPause() {
        println("LogTracker -> onPause")
    }

    override fun onStop() {
        println("LogTracker -> onStop")
    }

    override fun onDestroy() {
        println("LogTracker -> onDestroy")
    }
}
