/*
 * Extension helpers over LiveData, mostly built on MediatorLiveData: deduplicating values, pairing
 * the latest values of two sources, unchecked casts around map and switchMap, and forever
 * observers that remove themselves once a predicate holds.
 */
package app.analytics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

fun <T> LiveData<T>.distinctUntilChanged(): LiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this, object : Observer<T> {
        // The first value is always forwarded, even null. After that only values not equal to the
        // last one are posted. For example, 3, 3, 4 posts 3 and then 4. Because postValue is
        // asynchronous, quick successive posts may collapse into one delivery.
        private var initialized = false
        private var last: T? = null
        override fun onChanged(value: T) {
            when {
                !initialized -> {
                    initialized = true
                    last = value
                    result.postValue(value)
                }
                value == null && last != null || value != last -> {
                    last = value
                    result.postValue(value)
                }
            }
        }

    })
    return result
}

fun <A, B> combineLatestPair(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
    val result = MediatorLiveData<Pair<A, B>>()
    // These captured locals are shared by both source callbacks, so each side sees the other's
    // latest value. Nothing is emitted until both sides have delivered a non-null value. After
    // that, every change on either side emits a new pair.
    var lastA: A? = null
    var lastB: B? = null
    result.addSource(a) {
        lastA = it
        emitPairIfReady(lastA, lastB, result)
    }
    result.addSource(b) {
        lastB = it
        emitPairIfReady(lastA, lastB, result)
    }
    return result
}

private fun <A, B> emitPairIfReady(a: A?, b: B?, target: MediatorLiveData<Pair<A, B>>) {
    // A null on either side suppresses emission, so a pair never contains null. setValue is safe
    // here because source callbacks arrive on the main thread.
    if (a != null && b != null) {
        target.value = Pair<A, B>(a, b)
    }
}

@Suppress("UNCHECKED_CAST")
fun <A, B> LiveData<A>.map2(function: (A) -> B?): LiveData<B> {
    // The cast relabels LiveData<B?> as LiveData<B> without checking, so nulls returned by
    // function still reach observers.
    return map { function(it) } as LiveData<B>
}

fun <T> LiveData<T>.observeUntil(until: (T) -> Boolean, observer: Observer<T>) {
    this.observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            // until is evaluated before the observer runs, so the value that ends observation is
            // still delivered to the observer.
            val result = until(value)
            observer.onChanged(value)
            if (result) {
                this@observeUntil.removeObserver(this)
            }
        }
    })
}

fun <T> LiveData<T>.observeUntilWith(until: (T) -> Boolean, observer: (T) -> Unit) {
    this.observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            val result = until(value)
            observer(value)
            if (result) {
                this@observeUntilWith.removeObserver(this)
            }
        }
    })
}

@Suppress("UNCHECKED_CAST")
fun <A, B> LiveData<A>.switchMap2(function: (A) -> LiveData<out B?>): LiveData<B> {
    // The unchecked cast lets a source of nullable values pass as LiveData<B>, so null values are
    // not filtered out.
    return switchMap { function(it) as LiveData<B> }
}

fun <A, B> LiveData<A>.combineLatest(b: LiveData<B>): LiveData<Pair<A, B>> {
    return combineLatestPair(this, b)
}
