/*
 * Exposes Resource states for data kept locally and refreshed remotely. Each cycle waits for a
 * local value and asks shouldFetch. It then either marks local data success, or shows it as cached
 * while loadRemote and storeToLocal run, and afterwards observes local data as success or error.
 * The subject completes when a cycle ends.
 */
package com.belderex.core.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject

abstract class RepositoryLiveResource<L, R> : MediatorLiveData<Resource<L>>() {
	private var localSource: LiveData<L>? = null
	private var subject = CompletableSubject.create()
	private var disposable: Disposable

	init {
		value = Resource.loading(null)
		disposable = createCompleteStream()
			.subscribe(
				{ subject.onComplete() },
				{ subject.onComplete() }
			)
	}

	fun refresh(completeRefresh: Boolean = false): Completable {
		// A new cycle starts only if the previous one finished or was disposed; otherwise callers
		// get the running cycle's subject.
		if (subject.hasComplete() || disposable.isDisposed) {
			subject = CompletableSubject.create()
			removeSource(localSource!!)
			// A complete refresh reloads local data and waits for its first value; otherwise the
			// current value's data goes straight to shouldFetch.
			val stream = if (completeRefresh) createCompleteStream() else createStream(this.value!!.data)
			disposable = stream
				.subscribe(
					{ subject.onComplete() },
					{ subject.onComplete() }
				)
		}
		return subject
	}

	private fun createCompleteStream(): Completable {
		localSource = loadLocal()
		// Wait for the first local value before deciding whether to fetch
		return Single.create<Optional<L>> { emitter ->
			addSource(localSource!!) { data ->
				removeSource(localSource!!)
				emitter.onSuccess(Optional.of(data))
			}
		}.flatMapCompletable { createStream(it.get()) }
	}

	private fun createStream(localData: L?) =
		shouldFetch(localData).flatMapCompletable { shouldFetch ->
			if (shouldFetch) {
				addSource(localSource!!) { data -> postValue(Resource.cache(data)) }
				// Cached posting stops once the remote call returns; onErrorComplete turns a
				// failed load into completion after the error state is posted.
				loadRemote()
					.observeOn(AndroidSchedulers.mainThread())
					.doOnEvent { _, _ -> removeSource(localSource!!) }
					.flatMapCompletable { storeToLocal(it) }
					.observeOn(AndroidSchedulers.mainThread())
					.doOnError { throwable ->
						addSource(localSource!!) { result ->
							postValue(Resource.error(throwable, result))
						}
					}
					.doOnComplete {
						localSource = loadLocal()
						addSource(localSource!!) { result -> postValue(Resource.success(result)) }
					}
					.onErrorComplete()
			} else {
				addSource(localSource!!) { data -> postValue(Resource.success(data)) }
				Completable.complete()
			}
		}

	override fun onInactive() {
		super.onInactive()
		// Cancels the running cycle, so the next refresh starts a new one.
		if (!disposable.isDisposed) disposable.dispose()
	}

	protected abstract fun shouldFetch(localData: L?): Single<Boolean>
	protected abstract fun loadLocal(): LiveData<L>
	protected abstract fun loadRemote(): Single<R>
	protected abstract fun storeToLocal(data: R): Completable
}
