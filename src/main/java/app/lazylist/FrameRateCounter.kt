/*
 * Shows a frames-per-second readout at the end of a full-width row, below the status bar, while a
 * boolean debug preference is on. One effect counts each rendered frame, and a second effect
 * copies that count into observable state once a second and then resets it, so the label always
 * shows the previous second's total.
 */
package app.lazylist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.ui.FrameRateCounterViewModel
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay
import app.analytics.booleanPreference

@Composable
fun FrameRateCounter(
    model: FrameRateCounterViewModel = hiltViewModel(),
) {
    // Stays false, hiding the counter, until the preference LiveData emits a value.
    val showFrameRate by model.sharedPreferences.booleanPreference("DEBUG_SHOW_FRAME_RATE", false).observeAsState(false)

    if (showFrameRate) {
        // frames rendered since the last one-second tick
        var frames = remember { 0 }
        // Held as state so each per-second write recomposes the label.
        var frameCount by remember { mutableStateOf(0) }

        // The constant key starts this loop once when the branch enters composition, and it is
        // cancelled when the preference turns off.
        LaunchedEffect("awaitFrame") {
            while (true) {
                awaitFrame()
                frames++
            }
        }

        LaunchedEffect("frameCounter") {
            while (true) {
                // For example, 58 frames counted during this second show as "58 FPS"; the count is
                // copied before it is zeroed.
                delay(1000)
                frameCount = frames
                frames = 0
            }
        }

        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = "$frameCount FPS",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .statusBarPadding()
                    .padding(2.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = Color.White,
                    shadow = Shadow(color = Color.Black, offset = Offset(2f, 2f), blurRadius = 20f),
                ),
            )
        }
    }
}
