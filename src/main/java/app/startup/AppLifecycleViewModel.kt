/*
 * Gives an AndroidViewModel its own lifecycle so subclasses can keep LiveData observed with no
 * screen attached; observers are removed once the registry reaches DESTROYED in onCleared.
 */
package app.startup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData

abstract class AppLifecycleViewModel(
    application: Application
) : AndroidViewModel(application), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)


    init {
        // STARTED is the lowest state at which LiveData treats an observer as active and delivers
        // values to it.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }


    override fun onCleared() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED

        super.onCleared()
    }


    override val lifecycle: Lifecycle
        get() = lifecycleRegistry


    protected fun <T> observeLiveData(liveData: LiveData<T>) {
        // Start observing, and just ignore the actual value.
        liveData.observe(this) { }
    }

    protected fun <T> removeObserver(liveData: LiveData<T>) {
        liveData.removeObservers(this)
    }
}
