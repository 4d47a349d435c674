package app.analytics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

@Suppress("unused", "PROTECTED_CALL_FROM_PUBLIC_INLINE")
abstract class NetworkBoundResource<L, R> : MediatorLiveData<Resource<L>> {

    private var subject: cf.a_2 = cf.a_2.A()
    private var disposable: ie.b_2
    private var resultLiveData: LiveData<L>? = null

    constructor() : super() {
        o(Resource.loading(null))

        disposable = createCompleteStream()
            .t(
                { subject.onComplete() },
                { subject.p() }
            )
    }

    private fun createCompleteStream(): fe.b_2 {
        resultLiveData = loadFromDatabase()
        // The database source is removed after its first value, so that value only drives the
        // fetch decision; fetchIfNeeded attaches it again for later updates.
        return fe.n_2.c<Box<L>> { emitter ->
            addSource(resultLiveData!!) { data ->
                removeSource(resultLiveData!!)
                emitter.onSuccess(Box.of(data))
            }
        }.g {
            fetchIfNeeded(it.get())
        }
    }

    fun refresh(completeRefresh: Boolean = false): fe.b_2 {
        // Only starts a new run once the previous one has completed or was disposed
        if (subject.B() || disposable.e()) {

            // Each run gets a new subject, so a caller of refresh waits on the current run and not
            // on one that already finished.
            subject = cf.a_2.A()

            // The source is detached before the run attaches it again, because MediatorLiveData
            // rejects adding a source that is already added with a different observer.
            removeSource(resultLiveData!!)

            val task: fe.b_2 = if (!completeRefresh) {
                // This path reuses the last emitted data and throws if no value has been set.
                val dbResult = value!!.data
                fetchIfNeeded(dbResult)
            } else {
                createCompleteStream()
            }
            disposable = task.t({ subject.onComplete() }, { subject.p() })
        }
        return subject
    }

    override fun k() {
        super.k()
        if (!disposable.e()) disposable.a()
    }

    private fun fetchIfNeeded(dbData: L): fe.b_2 {
        return shouldFetch(dbData).g { shouldFetch ->
            if (shouldFetch) {
                addSource(resultLiveData!!) {
                    l(Resource.success(it))
                }
                // The database source added above is removed again once the network call reports
                // back, before the result is saved. It is attached again on error and on
                // completion.
                fetchFromNetwork().l(he.a_2.b())
                    .e { _, _ ->
                        removeSource(resultLiveData!!)
                    }
                    .g(
                        this::saveNetworkResult
                    )
                    .o(he.a_2.b())
                    .k { error ->
                        addSource(resultLiveData!!) {
                            l(Resource.error(error, it))
                        }
                    }
                    .j {
                        // After a successful save the database is loaded into a new LiveData, and
                        // its values are posted with the flag variant.
                        resultLiveData = loadFromDatabase()
                        addSource(resultLiveData!!) {
                            l(Resource.successWithFlag(it))
                        }
                    }
                    .p()
            } else {
                addSource(resultLiveData!!) {
                    l(Resource.success(it))
                }
                fe.b_2.f()
            }
        }
    }

    protected abstract fun loadFromDatabase(): LiveData<L>

    protected abstract fun shouldFetch(data: L): fe.n_2<Boolean>

    protected abstract fun fetchFromNetwork(): fe.n_2<R>

    protected abstract fun saveNetworkResult(item: R): fe.b_2

}
