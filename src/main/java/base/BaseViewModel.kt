package base

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable

/**
 * Base of the app's view models. Some pass their Application here; the subclasses keep what they
 * need of it themselves. It is also the LifecycleOwner its subclasses observe with
 * (`observe(this)`): resumed from construction until the model is cleared.
 */
open class BaseViewModel(@Suppress("UNUSED_PARAMETER") context: Context? = null) : ViewModel(), LifecycleOwner {
    private val releases = mutableListOf<() -> Unit>()
    private val lifecycleRegistry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /** Keeps the given LiveData active (its sources load) until the model is cleared. */
    protected fun <T> registerLiveData(liveData: LiveData<T>) {
        val observer = Observer<T> { }
        liveData.observeForever(observer)
        releases.add { liveData.removeObserver(observer) }
    }

    /** The name the view models call [registerLiveData] by. */
    protected fun <T> track(liveData: LiveData<T>) = registerLiveData(liveData)

    /** Disposes this subscription when the model is cleared. */
    protected fun Disposable.disposeWhenDone() {
        releases.add { dispose() }
    }

    override fun onCleared() {
        releases.forEach { it() }
        releases.clear()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onCleared()
    }
}
