/*
 * Exposes a shared Unit flow for emitting and collecting refreshes.
 */
package app.scorebox

import kotlinx.coroutines.flow.MutableSharedFlow

class RefreshSignal {
    private val signal = MutableSharedFlow<Unit>()

    fun getSignal() = this.signal
}
