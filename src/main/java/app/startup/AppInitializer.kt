package app.startup

import android.app.Application
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.CompletableSubject

abstract class AppInitializer {
    /**
     * A CompletableSubject replays its terminal event, so callers subscribing after initialization
     * has finished still receive the completion or the error.
     */
    private val subject = CompletableSubject.create()
    private var disposable: Disposable? = null

    fun initialize(application: Application): Completable {
        // Make sure it will only be initialized once
        if (disposable != null) {
            // Later calls reuse the first run's result instead of calling createCompletable again.
            return subject
        }

        // Subscribe to the initialization and forward its result to the subject.
        disposable = createCompletable(application)
            .subscribe({
                subject.onComplete()

            }, { error ->
                error.printStackTrace()
                subject.onError(error)

            })

        return subject
    }


    abstract fun createCompletable(application: Application): Completable


    /**
     * Simple helper function to create a complete completable.
     */
    open fun completeNow(): Completable {
        return Completable.complete()
    }


    /**
     * The reference is kept after disposing, so a later initialize still returns the subject
     * without starting over.
     */
    fun dispose(): Completable {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        return completeNow()
    }
}
