/*
 * Extension helpers that derive new LiveData from existing ones: pairing, mapping, de-duplicating,
 * debouncing, filtering, and observing until a condition holds. Most results are MediatorLiveData
 * with the receiver as a source, so they receive values only while they are themselves observed.
 */
package com.belderex.core.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map as liveDataMap
import androidx.lifecycle.switchMap as liveDataSwitchMap
import io.reactivex.BackpressureStrategy
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * Emits a pair only after both sources have given a non-null value, then again on each later
 * change of either. For example, a=1 then b=x gives (1,x), and a later a=2 gives (2,x).
 */
fun <A, B> zipLiveData(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
    return MediatorLiveData<Pair<A, B>>().apply {
        var lastA: A? = null
        var lastB: B? = null

        fun update() {
            val localLastA = lastA
            val localLastB = lastB
            if (localLastA != null && localLastB != null)
                this.value = Pair(localLastA, localLastB)
        }

        addSource(a) { lastA = it; update() }
        addSource(b) { lastB = it; update() }
    }
}

fun <A, B> LiveData<A>.zip(b: LiveData<B>): LiveData<Pair<A, B>> = zipLiveData(this, b)

// Like the Java Transformations.map it replaces, the result type follows the caller; a null result stays a null value.
@Suppress("UNCHECKED_CAST")
infix fun <A, B> LiveData<A>.map(function: (A) -> B?): LiveData<B> = liveDataMap(function) as LiveData<B>

infix fun <A, B> LiveData<A>.switchMap(function: (A) -> LiveData<B>): LiveData<B> = liveDataSwitchMap(function)

fun <T> LiveData<T>.getDistinct(): LiveData<T>
{
    val distinctLiveData = MediatorLiveData<T>()
    distinctLiveData.addSource(this, object: Observer<T?>
    {
        private var initialized = false
        private var lastObj: T? = null
        override fun onChanged(value: T?) {
            // The first value is always forwarded, even null; later ones only when they differ
            // from the last by equals.
            if (!initialized) {
                initialized = true
                lastObj = value
                distinctLiveData.postValue(lastObj)
            }
            else if (value == null && lastObj != null || value != lastObj) {
                lastObj = value
                distinctLiveData.postValue(lastObj)
            }
        }
    })
    return distinctLiveData
}

fun <T> LiveData<T>.debounced(timeout: Long, unit: TimeUnit): LiveData<T> {
    val output = MediatorLiveData<T>()
    val subject: Subject<T> = PublishSubject.create()
    output.addSource(this, object : Observer<T?> {
        override fun onChanged(o: T?) {
            // Nulls are dropped because RxJava 2 subjects reject them.
            if (o != null) {
                subject.onNext(o)
            }
        }
    })
    // A value passes only after the timeout elapses with nothing newer. With 300 ms, values at 0
    // and 100 ms yield only the second, at about 400 ms.
    val flowable = subject.replay(1).refCount().debounce(timeout, unit).toFlowable(
        BackpressureStrategy.BUFFER)
    // This stream is subscribed only while the output is active, through the mediator source.
    val debounceLiveData = flowable.toLiveData()
    output.addSource(debounceLiveData, object : Observer<T?> {
        override fun onChanged(o: T?) {
            output.postValue(o)
        }
    })
    return output
}

fun <T> LiveData<T>.observeUntil(until: (T) -> Boolean, observer: Observer<T>) {
    this.observeForever(object: Observer<T> {
        override fun onChanged(t: T) {
            // The predicate runs first, but the matching value still reaches the observer before
            // removal.
            val b = until(t)
            observer.onChanged(t)
            if (b) {
               this@observeUntil.removeObserver(this)
            }
        }
    })
}

fun <T> LiveData<T>.observeUntil(until: (T) -> Boolean, observer: (T) -> Unit)
{
    this.observeForever(object: Observer<T> {
        override fun onChanged(t: T) {
            val b = until(t)
            observer(t)
            if (b) {
                this@observeUntil.removeObserver(this)
            }
        }
    })
}

/**
 * Rejected values leave the last forwarded value in place; accepted ones arrive asynchronously
 * through postValue.
 */
fun <T> LiveData<T>.filter(filter: (T) -> Boolean) : LiveData<T>
{
    val live = MediatorLiveData<T>()
    live.addSource(this) {
        if (filter(it)) {
            live.postValue(it)
        }
    }
    return live
}
