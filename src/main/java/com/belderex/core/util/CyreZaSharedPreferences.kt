/*
 * Application module that opens the private SharedPreferences file "ta4PrefFile" in onInit and
 * completes at once. Reading preferences before onInit throws, because the property is lateinit.
 */
package com.belderex.core.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.belderex.core.ApplicationModule
import io.reactivex.Completable

class CyreZaSharedPreferences: ApplicationModule() {
    lateinit var preferences: SharedPreferences
        private set

    override fun onInit(application: Application): Completable {
        preferences = application.getSharedPreferences(
            "ta4PrefFile",
            Context.MODE_PRIVATE
        )

        return Completable.complete()
    }
}
