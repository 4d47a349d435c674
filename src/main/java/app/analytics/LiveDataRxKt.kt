/*
 * Bridges LiveData and Reactive Streams. toCompletable wraps a LiveData as a Completable that
 * completes on the first value accepted by complete and fails on the first value for which error
 * returns a throwable. All other values are ignored. Publisher.toLiveData delegates to
 * LiveDataReactiveStreams.
 */
package app.analytics

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Observer
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import org.reactivestreams.Publisher

fun <T : Any> LiveData<T>.toCompletable(complete: (T) -> Boolean, error: (T) -> Throwable?): Completable =
    Completable.create { subscribeToCompletable(this, complete, error, it) }

private fun <T : Any> subscribeToCompletable(
    liveData: LiveData<T>,
    complete: (T) -> Boolean,
    error: (T) -> Throwable?,
    emitter: CompletableEmitter
) {
    // observeForever needs no lifecycle owner, so the observer stays attached until a terminal
    // value arrives or the subscriber disposes.
    val observer = object : Observer<T> {
        override fun onChanged(t: T) {
            when {
                // complete is checked first, so a value that satisfies both predicates completes
                // rather than errors.
                complete(t) -> {
                    emitter.onComplete()
                    liveData.removeObserver(this)
                }
                else -> {
                    val throwable = error(t)
                    if (throwable != null) {
                        emitter.onError(throwable)
                        liveData.removeObserver(this)
                    }
                }
            }
        }
    }
    // Set before observing so that disposing the Completable detaches the observer. observeForever
    // must be called on the main thread, so subscription has to happen there.
    emitter.setCancellable { liveData.removeObserver(observer) }
    liveData.observeForever(observer)
}

fun <T: Any> Publisher<T>.toLiveData(): LiveData<T> {
    return LiveDataReactiveStreams.fromPublisher(this)
}
