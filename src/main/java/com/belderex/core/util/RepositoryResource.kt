/*
 * Exposes data that is read locally and may be refreshed remotely, as LiveData of Resource states.
 * Construction posts LOADING and runs one pass: read local data, ask the subclass whether to
 * fetch, then either publish the local data as SUCCESS or fetch remotely, store the result locally
 * and publish what storage returns. Each pass completes a CompletableSubject whether it succeeds
 * or fails, and refresh hands that subject to callers. Subclasses supply the four abstract steps,
 * and going inactive disposes the running pass.
 */
package com.belderex.core.util

import androidx.lifecycle.LiveData
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject

@Deprecated("Use RepositoryLiveResource instead")
abstract class RepositoryResource<L, R> : LiveData<Resource<out L>>() {
    /**
     * Completes when the current pass ends; refresh replaces it with a fresh subject only after
     * the old one has completed.
     */
    private var subject: CompletableSubject = CompletableSubject.create()
    private var disposable: Disposable
    init {
        // Gives the value a non-null start, which refresh relies on when it reads value!!.
        setValue(Resource.loading(null))
        disposable = createCompleteStream()
            .subscribe({
                subject.onComplete()
            }, {
                subject.onComplete()
            })
    }

    /**
     * While a pass is still running, calls return the same subject without starting another. With
     * completeRefresh false, loadLocal is skipped and the current data is fed in instead, so
     * current data X goes straight to shouldFetch(X).
     */
    fun refresh(completeRefresh: Boolean = false): Completable {
        if (subject.hasComplete()) {
            subject = CompletableSubject.create()
            val stream = if (!completeRefresh) {
                val currentValue: L? = value!!.data
                val option: Optional<L> = if (currentValue == null) Optional.none() else Optional.some(currentValue)
                createStream(Single.just(option))
            } else {
                createCompleteStream()
            }
            // Errors also complete the subject, so the returned Completable never fails; remote
            // and storage errors reach observers only as ERROR resources.
            disposable = stream
                .subscribe({
                    subject.onComplete()
                }, {
                    subject.onComplete()
                })
        }
        return subject
    }

    protected abstract fun loadLocal(): Single<Optional<L>>

    /**
     * @param  localData null if local data does not exist
     * @return boolean whether remote data should be fetched
     */
    protected abstract fun shouldFetch(localData: L?): Single<Boolean>

    protected abstract fun loadRemote(): Single<R>

    protected abstract fun storeToLocal(data: R): Single<L>

    private fun createCompleteStream(): Completable {
        val localStream = loadLocal()
        return createStream(localStream)
    }

    private fun createStream(localStream: Single<Optional<L>>): Completable {
        // A failed local read is treated the same as having no local data.
        return localStream
            .onErrorReturnItem(Optional.none())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { localOptional ->
                shouldFetch(localOptional.get()).map { Pair(it, localOptional.get()) }
            }
            .flatMapCompletable {
                val shouldFetch = it.first
                val localData = it.second
                if (!shouldFetch) {
                    postValue(Resource.success(localData))
                    Completable.complete()
                } else {
                    // While the fetch runs, observers see LOADING that still carries the old local
                    // data.
                    postValue(Resource.loading(localData))
                    loadRemote()
                        .doOnError {
                            postValue(Resource.error(it, localData))
                        }
                        .flatMapCompletable {
                            storeToLocal(it)
                                .doOnError {
                                    postValue(Resource.error(it, localData))
                                }
                                .doOnSuccess {
                                    // The posted data is whatever storeToLocal returns, not the
                                    // raw remote value.
                                    postValue(Resource.success(it))
                                }
                                .toCompletable()
                        }
                }
            }
    }

    /**
     * Stops any pass in progress and completes the subject, so callers waiting on refresh finish.
     */
    override fun onInactive() {
        super.onInactive()
        if (!disposable.isDisposed) {
            disposable.dispose()
            subject.onComplete()
        }
    }
}
