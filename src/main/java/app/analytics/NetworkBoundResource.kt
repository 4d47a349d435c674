/*
 * Publishes a Resource built from database data, optionally fetching from the network, saving the
 * result and republishing the database. The constructor starts the first run and refresh starts
 * later ones, and a CompletableSubject lets callers wait for the current run; that subject is only
 * ever completed, never failed.
 */
package app.analytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.Completable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject

@Suppress("unused", "PROTECTED_CALL_FROM_PUBLIC_INLINE", "UNCHECKED_CAST")
abstract class NetworkBoundResource<L, R> : MediatorLiveData<Resource<L>> {

    private var subject: CompletableSubject = CompletableSubject.create()
    private var disposable: Disposable
    private var resultLiveData: LiveData<L>? = null

    constructor() : super() {
        setValue(Resource.loading<L>(null) as Resource<L>)

        disposable = createCompleteStream()
            .subscribe(
                { subject.onComplete() },
                { subject.onComplete() }
            )
    }

    private fun createCompleteStream(): Completable {
        resultLiveData = loadFromDatabase()
        return Single.create<Box<L>> { emitter ->
            addSource(resultLiveData!!) { data ->
                removeSource(resultLiveData!!)
                // Only the first database value decides whether to fetch, because the source is
                // dropped right above.
                emitter.onSuccess(Box.of(data))
            }
        }.flatMapCompletable {
            fetchIfNeeded(it.value)
        }
    }

    fun refresh(completeRefresh: Boolean = false): Completable {
        // Only starts a new run once the previous one has completed or was disposed
        if (subject.hasComplete() || disposable.isDisposed) {

            subject = CompletableSubject.create()

            // Drops the previous run's observer, and resultLiveData is always set by now because
            // the constructor loaded it.
            removeSource(resultLiveData!!)

            // A plain refresh decides from the value currently published, while completeRefresh
            // reloads the database first, as on construction.
            val task: Completable = if (!completeRefresh) {
                val dbResult = value!!.data
                fetchIfNeeded(dbResult)
            } else {
                createCompleteStream()
            }
            disposable = task.subscribe({ subject.onComplete() }, { subject.onComplete() })
        }
        return subject
    }

    override fun onInactive() {
        super.onInactive()
        // A disposed run calls neither handler, so its subject stays open until a later refresh
        // starts a new run.
        if (!disposable.isDisposed) disposable.dispose()
    }

    private fun fetchIfNeeded(dbData: L?): Completable {
        return shouldFetch(dbData).flatMapCompletable { shouldFetch ->
            if (shouldFetch) {
                addSource(resultLiveData!!) {
                    postValue(Resource.success(it))
                }
                // The database observer is dropped once the network call ends either way, and
                // saveNetworkResult is called on the main thread.
                fetchFromNetwork().observeOn(AndroidSchedulers.mainThread())
                    .doOnEvent { _, _ ->
                        removeSource(resultLiveData!!)
                    }
                    .flatMapCompletable(
                        this::saveNetworkResult
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { error ->
                        addSource(resultLiveData!!) {
                            // Fetch or save errors republish the database data with the error
                            // attached, and onErrorComplete then swallows them.
                            postValue(Resource.error(error, it) as Resource<L>)
                        }
                    }
                    .doOnComplete {
                        // After saving, the database is queried again and its emissions go out
                        // through successWithFlag.
                        resultLiveData = loadFromDatabase()
                        addSource(resultLiveData!!) {
                            postValue(Resource.successWithFlag(it))
                        }
                    }
                    .onErrorComplete()
            } else {
                addSource(resultLiveData!!) {
                    postValue(Resource.success(it))
                }
                Completable.complete()
            }
        }
    }

    protected abstract fun loadFromDatabase(): LiveData<L>

    protected abstract fun shouldFetch(data: L?): Single<Boolean>

    protected abstract fun fetchFromNetwork(): Single<R>

    protected abstract fun saveNetworkResult(item: R): Completable

}
