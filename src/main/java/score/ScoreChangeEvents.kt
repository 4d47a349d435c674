package score

import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.flow.MutableSharedFlow

/** Emits once each time a known score rises (the match details header listens to it). */
class ScoreChangeEvents {
    val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}

val LocalScoreChangeEvents = compositionLocalOf { ScoreChangeEvents() }
