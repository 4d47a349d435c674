/*
 * Bridges LiveData and RxJava in both directions, using the lifecycle library's adapters for
 * Publisher conversions. LiveData becomes a Single or Completable through a forever observer that
 * settles the Rx emitter once a predicate accepts a value or the error function returns a
 * throwable. That observer is removed on success, error or Rx cancellation.
 */
package com.belderex.core.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Observer
import io.reactivex.Completable
import io.reactivex.Single
import org.reactivestreams.Publisher

fun <T> Publisher<T>.toLiveData(): LiveData<T> = LiveDataReactiveStreams.fromPublisher(this)

/**
 * Completion maps to true and any error to false, so the resulting LiveData receives one item and
 * never sees the error.
 */
fun Completable.toLiveData(): LiveData<Boolean> =
    this.toSingleDefault(true).onErrorReturnItem(false).toFlowable().toLiveData()

fun <T> LiveData<T>.toFlowable(owner: LifecycleOwner): Publisher<T> = LiveDataReactiveStreams.toPublisher(owner, this)

fun <T> LiveData<T>.toSingle(success: (T) -> Boolean, error: (T) -> Throwable?): Single<T> {
    return Single.create<T> { emitter ->
        val observer = object : Observer<T?> {
            override fun onChanged(t: T?) {
                // Null values are skipped, and the Single keeps waiting for a later value.
                if (t == null)
                {
                    return
                }
                if (success(t)) {
                    emitter.onSuccess(t)
                    this@toSingle.removeObserver(this)
                } else {
                    // A value that neither succeeds nor yields a throwable is ignored, and
                    // observation continues.
                    error(t)?.let {
                        error ->
                        emitter.onError(error)
                        this@toSingle.removeObserver(this)
                    }
                }
            }
        }
        // Without this, a subscriber disposed before any result would leave the observer attached
        // for good.
        emitter.setCancellable { this@toSingle.removeObserver(observer) }
        // observeForever must run on the main thread, so subscription has to happen there.
        this.observeForever(observer)
    }
}

fun <T> LiveData<T>.toCompletable(complete: (T) -> Boolean, error: (T) -> Throwable?): Completable
{
    return Completable.create { emitter ->
        val observer = object : Observer<T> {
            override fun onChanged(t: T) {
                if (complete(t)) {
                    emitter.onComplete()
                    this@toCompletable.removeObserver(this)
                } else {
                    error(t)?.let {
                        error ->
                        emitter.onError(error)
                        this@toCompletable.removeObserver(this)
                    }
                }
            }
        }
        emitter.setCancellable { this@toCompletable.removeObserver(observer) }
        this@toCompletable.observeForever(observer)
    }
}
