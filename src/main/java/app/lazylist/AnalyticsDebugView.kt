/*
 * Shows a draggable, translucent box with the latest logged analytics event, but only while the
 * model's entries LiveData reports true. The drag position lives in the model's history object as
 * floats, and a remembered offset mirrors it rounded to pixels.
 */
package app.lazylist

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.ui.AnalyticsDebugViewModel
import kotlin.math.roundToInt

/**
 * The analytics debug box: while debug analytics entries are stored, it shows the latest logged
 * event where it was last dragged to.
 */
@Composable
fun AnalyticsDebugView(model: AnalyticsDebugViewModel = hiltViewModel()) {
    // Starts as false, so nothing is drawn until the LiveData delivers true.
    val visible by model.entries.observeAsState(false)
    if (!visible) return
    val history = model.analyticsHistory
    // Seeded once from the stored position, so an x of 12.6 becomes 13.
    val position = remember { mutableStateOf(IntOffset(history.x.roundToInt(), history.y.roundToInt())) }
    Box(
        Modifier
            .offset { position.value }
            .width(200.dp)
            .background(MaterialTheme.colors.surface.copy(alpha = 0.8f))
            .pointerInput(history) {
                detectDragGestures { change, drag ->
                    change.consume()
                    // Each delta is added to the unrounded stored floats, so two 0.4 px drags move
                    // the box 0.8 and show 1 rather than 0.
                    history.setPosition(history.x + drag.x, history.y + drag.y)
                    position.value = IntOffset(history.x.roundToInt(), history.y.roundToInt())
                }
            }
    ) {
        // An empty history shows an empty string, and each new latest event animates in.
        AnimatedContent(history.history.lastOrNull() ?: "", content = AnalyticsDebugComposables.latestEventContent)
    }
}
