/*
 * Lets suspending callers publish string events to collectors of events.
 */
package app.lazylist

import kotlinx.coroutines.flow.MutableSharedFlow

class StringEventBus {
    val events: MutableSharedFlow<String> = MutableSharedFlow()

    suspend fun emit(event: String = "") {
        events.emit(event)
    }
}
