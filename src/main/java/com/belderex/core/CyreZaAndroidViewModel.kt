/*
 * The view model is its own lifecycle owner: the registry is marked STARTED when the view model is
 * built and DESTROYED in onCleared. LiveData observed through the register helpers therefore stays
 * active for the view model's whole life, and LiveData drops those observers once the view model
 * is cleared.
 */
package com.belderex.core

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

abstract class CyreZaAndroidViewModel(application: Application) : AndroidViewModel(application), LifecycleOwner {

    private val lifeCycleRegistry = LifecycleRegistry(this)

    init {
        lifeCycleRegistry.markState(Lifecycle.State.STARTED)
    }

    override fun onCleared() {
        lifeCycleRegistry.markState(Lifecycle.State.DESTROYED)
        super.onCleared()
    }

    override val lifecycle: Lifecycle
        get() = lifeCycleRegistry

    /**
     * The empty observer consumes nothing, but it keeps the LiveData active, so its source keeps
     * running.
     */
    protected fun <T> register(liveData: LiveData<T>) {
        liveData.observe(this, Observer { })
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
