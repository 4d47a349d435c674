/*
 * Supplies an AppInitializer whose createCompletable completes at once, so subscribing to it runs
 * no startup work.
 */
package com.belderex.core

import android.app.Application
import app.startup.AppInitializer
import io.reactivex.rxjava3.core.Completable

object NoOpAppInitializer : AppInitializer() {
    private val initializerCache = HashMap<Any, AppInitializer>()
    override fun createCompletable(application: Application): Completable {
        return Completable.complete()
    }
}
