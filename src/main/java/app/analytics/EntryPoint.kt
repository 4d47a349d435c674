package app.analytics

import android.app.Application

fun <T> Application.getEntryPoint(entryPoint: Class<T>): T {
    // The application context is passed, not the receiver itself.
    return wd.b_2.a(applicationContext, entryPoint)
}
