package app.startup

import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel

/**
 * ViewModel that is also a LifecycleOwner, which stays resumed until it is cleared.
 */
abstract class LifecycleViewModel : ViewModel(), LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)


    init {
        // Step up through each state in order, ending RESUMED, so LiveData observers tied to this
        // owner are active.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }


    override fun onCleared() {
        // Walk back down in reverse order; reaching DESTROYED removes the LiveData observers tied
        // to this owner.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onCleared()
    }


    override val lifecycle: Lifecycle
        get() = lifecycleRegistry


    protected fun <T> observeLiveData(liveData: LiveData<T>) {
        // Start observing, and just ignore the actual value.
        liveData.observe(this) { }
    }
}
