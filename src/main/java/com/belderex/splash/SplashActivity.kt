/*
 * Shows a splash layout while the start-up service initialises, then returns RESULT_OK to the
 * caller and finishes, or shows the error text if initialisation fails. The base activity reads
 * the list from dependencies() and calls onCreatePreDependenciesInit to set the view. It then
 * calls onDeclaredDependenciesInit, which turns the service's completion into one CompletableState
 * and observes it as LiveData tied to this activity's lifecycle.
 */
package com.belderex.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.belderex.AppModule
import com.belderex.R
import com.belderex.core.CyreZaActivity
import com.belderex.core.util.CompletableState
import com.belderex.core.util.toLiveData

class SplashActivity : CyreZaActivity() {

    /**
     * Declares only the start-up service module, paired with false; the base activity defines what
     * that flag means.
     */
    override fun dependencies(savedInstanceState: Bundle?): List<Pair<AppModule.Module, Boolean>> {
        return listOf(
            AppModule.Module.START_UP_SERVICE to false
        )
    }

    override fun onCreatePreDependenciesInit(savedInstanceState: Bundle?) {
        super.onCreatePreDependenciesInit(savedInstanceState)
        // The layout is set here so the status text and progress views exist before the observer
        // looks them up.
        setContentView(R.layout.activity_splash)
    }

    override fun onDeclaredDependenciesInit(savedInstanceState: Bundle?) {
        super.onDeclaredDependenciesInit(savedInstanceState)

        (
            AppModule.startUpService
                .waitOnInit()
                .toSingleDefault(CompletableState.success())
                .onErrorReturn { CompletableState.error(it) }
                .toFlowable()
        ).toLiveData().observe(this, Observer {
            // Completion maps to a success state and any error becomes an error state, so the
            // observer gets a single state either way.
            if (it.hasSuccess()) {
                findViewById<TextView>(R.id.status_text).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

                // Pass result to calling activity
                setResult(Activity.RESULT_OK, Intent())
                finish()
            } else {
                // The error state is built from the caught throwable by onErrorReturn, which is
                // why it is read with !! here.
                onDeclaredDependenciesError(savedInstanceState, it.throwable!!)
            }
        })
    }

    override fun onDeclaredDependenciesError(savedInstanceState: Bundle?, throwable: Throwable) {
        super.onDeclaredDependenciesError(savedInstanceState, throwable)

        // Only the progress bar is hidden and the activity does not finish, so the error message
        // stays on screen.
        findViewById<TextView>(R.id.status_text).text = throwable.localizedMessage
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

        throwable.printStackTrace()
    }
}
