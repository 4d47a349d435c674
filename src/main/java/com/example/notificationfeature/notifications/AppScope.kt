/*
 * Each call returns a new scope on Dispatchers.Default whose SupervisorJob keeps one failed child
 * from cancelling the others.
 */
package com.example.notificationfeature.notifications

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object AppScope {
    fun createScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
