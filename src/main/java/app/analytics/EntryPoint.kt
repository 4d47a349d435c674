/*
 * Lets any Application fetch a Hilt entry point through its application context.
 */
package app.analytics

import android.app.Application
import dagger.hilt.android.EntryPointAccessors

fun <T> Application.getEntryPoint(entryPoint: Class<T>): T {
    return EntryPointAccessors.fromApplication(applicationContext, entryPoint)
}
