package app.common

import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The refresh that a tap on the app bar asks for; a screen that refreshes on it collects [requests]. */
class CyreZaRefresher {
    private val flow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val requests: SharedFlow<Unit> = flow

    suspend fun refresh() = flow.emit(Unit)
}

val LocalCyreZaRefresher = staticCompositionLocalOf { CyreZaRefresher() }
