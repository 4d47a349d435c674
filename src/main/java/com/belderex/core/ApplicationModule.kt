/*
 * Runs a module's one-time asynchronous startup and lets many callers share its outcome. init
 * subscribes to the subclass's onInit and passes its completion or error to a shared
 * CompletableSubject, which init and waitOnInit return. terminate cancels a startup still running,
 * then runs the subclass's onTerminate.
 */
package com.belderex.core

import android.app.Application
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject

abstract class ApplicationModule {

    private var initDisposable: Disposable? = null
    private val initSubject = CompletableSubject.create()

    abstract fun onInit(application: Application): Completable

    fun init(application: Application): Completable {
        // A repeated init call skips onInit and returns the same subject, so callers wait on the
        // first startup.
        return if (initDisposable != null) {
            initSubject
        } else {
            initDisposable = onInit(application)
                    .subscribe({ initSubject.onComplete() }, { e ->
                        e.printStackTrace()
                        initSubject.onError(e)
                    })
            initSubject
        }
    }

    fun terminate(): Completable {
        initDisposable?.let { if (!it.isDisposed) it.dispose() }
        return onTerminate()
    }

    /**
     * Throws if init has not been called yet.
     */
    fun waitOnInit(): Completable = initDisposable
            ?.let { initSubject }
            ?: throw AssertionError("Application module is not initializing, call init(Application) before.")

    fun hasComplete(): Boolean {
        return initSubject.hasComplete()
    }

    open fun onTerminate(): Completable = Completable.complete()
}
