/*
 * Lets a ViewModel act as its own lifecycle owner so it can observe LiveData without a screen. The
 * registry is driven up to RESUMED on construction and back down to DESTROYED in onCleared, so
 * observers added through register stay active for the ViewModel's whole life and are detached
 * when it is cleared.
 */
package com.belderex.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

abstract class CyreZaViewModel : ViewModel(), LifecycleOwner {
    private val lifeCycleRegistry = LifecycleRegistry(this)

    /**
     * Each state is marked in order, so observers pass through every lifecycle event up to
     * RESUMED.
     */
    init {
        lifeCycleRegistry.markState(Lifecycle.State.CREATED)
        lifeCycleRegistry.markState(Lifecycle.State.STARTED)
        lifeCycleRegistry.markState(Lifecycle.State.RESUMED)
    }

    /**
     * Steps back down in reverse order before the base call; at DESTROYED, LiveData drops every
     * observer bound to this owner.
     */
    override fun onCleared() {
        lifeCycleRegistry.markState(Lifecycle.State.STARTED)
        lifeCycleRegistry.markState(Lifecycle.State.CREATED)
        lifeCycleRegistry.markState(Lifecycle.State.DESTROYED)
        super.onCleared()
    }

    override val lifecycle: Lifecycle
        get() = lifeCycleRegistry

    protected fun <T> register(liveData: LiveData<T>) {
        // An empty observer still keeps the LiveData active, so its onActive work runs even though
        // the values are ignored.
        liveData.observe(this, Observer {})
    }

    protected fun <T> register(liveData: LiveData<T>, observer: Observer<T>) {
        liveData.observe(this, observer)
    }

    protected fun <T> unregister(liveData: LiveData<T>) {
        liveData.removeObservers(this)
    }

    protected fun <T> unregister(liveData: LiveData<T>, observer: Observer<T>) {
        liveData.removeObserver(observer)
    }
}
