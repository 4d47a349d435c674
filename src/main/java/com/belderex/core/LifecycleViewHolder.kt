/*
 * Gives each RecyclerView view holder its own lifecycle, driven by the BindAwareViewHolder
 * callbacks. Attaching to the window moves it to STARTED and detaching moves it to DESTROYED, so
 * lifecycle-aware observers tied to the holder follow its time on screen.
 */
package com.belderex.core

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

abstract class LifecycleViewHolder(view: View) : RecyclerView.ViewHolder(view), LifecycleOwner, BindAwareViewHolder {

    private val lifecycleRegistry: LifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    override fun attachedToWindow() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun detachedFromWindow() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }
}
