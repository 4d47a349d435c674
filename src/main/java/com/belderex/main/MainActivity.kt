/*
 * Routes app launch based on the stored start count. On a first start it records the flag in
 * shared preferences and opens the splash screen for a result. When the splash screen returns
 * RESULT_OK, it opens the home screen. On other starts it opens the home screen from
 * onDeclaredDependenciesInit. In both cases it finishes itself once home is started. The
 * firstStart field is set in onCreatePreDependenciesInit and read by the other callbacks.
 */
package com.belderex.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.belderex.core.CyreZaActivity
import com.belderex.core.util.Utils
import com.belderex.homefeature.HomeActivity
import com.belderex.splash.SplashActivity

class MainActivity : CyreZaActivity() {

    private var firstStart = true
    private var savedInstanceState: Bundle? = null

    override fun onCreatePreDependenciesInit(savedInstanceState: Bundle?) {
        super.onCreatePreDependenciesInit(savedInstanceState)
        this.savedInstanceState = savedInstanceState

        val prefs = getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        // A start count of exactly 0 marks the first start; any other count opens home directly.
        firstStart = Utils.getAppStarts(prefs) == 0
        println("firstStart: $firstStart")

        //save the variable in the shared preferences
        prefs.edit().putBoolean("PREF_FIRST_START", firstStart).apply()

        if (firstStart) {
            // The request code SPLASH lets onActivityResult recognise the splash screen's return.
            startActivityForResult(Intent(this, SplashActivity::class.java), SPLASH)
        }
    }

    // on later starts open the home screen directly
    override fun onDeclaredDependenciesInit(savedInstanceState: Bundle?) {
        super.onDeclaredDependenciesInit(savedInstanceState)
        // On a first start, home is opened only after the splash screen returns.
        if (firstStart) return
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    override fun onDeclaredDependenciesError(savedInstanceState: Bundle?, throwable: Throwable) {
        super.onDeclaredDependenciesError(savedInstanceState, throwable)
        throwable.printStackTrace()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancelled splash, leaves this activity open without starting
        // home.
        if (requestCode == SPLASH && resultCode == RESULT_OK) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    companion object {
        private const val SPLASH = 1
    }
}
