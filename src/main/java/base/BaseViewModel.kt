package base

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models. Some pass their Application here; the subclasses keep what they
 * need of it themselves.
 */
open class BaseViewModel(@Suppress("UNUSED_PARAMETER") context: Context? = null) : ViewModel() {
    private val releases = mutableListOf<() -> Unit>()

    /** Keeps the given LiveData active (its sources load) until the model is cleared. */
    protected fun <T> registerLiveData(liveData: LiveData<T>) {
        val observer = Observer<T> { }
        liveData.observeForever(observer)
        releases.add { liveData.removeObserver(observer) }
    }

    override fun onCleared() {
        releases.forEach { it() }
        releases.clear()
        super.onCleared()
    }
}
