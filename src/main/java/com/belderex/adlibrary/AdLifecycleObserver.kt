/*
 * Base lifecycle observer that registers itself on the owner's lifecycle when created and
 * unregisters itself on destroy. Its other callbacks only call super and are open for subclasses
 * such as AdServiceObserver to add ad handling.
 */
package com.belderex.adlibrary

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

open class AdLifecycleObserver : DefaultLifecycleObserver {
    private var activity: Activity? = null

    /**
     * Binds this observer to the owner's lifecycle.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        owner.lifecycle.addObserver(this) // bind lifecycle
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removing the observer here stops later lifecycle events from reaching an instance whose
        // owner is destroyed.
        owner.lifecycle.removeObserver(this) // unbind lifecycle
        super.onDestroy(owner)
    }
}
