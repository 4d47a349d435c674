/*
 * Shows a live match minute: a loop refreshes the clock every three seconds, each refresh reruns
 * the formatting of the minute, and changed text fades in over the old.
 */
package matchdetails.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.belderex.core.models.Match
import kotlinx.coroutines.delay
import settings.MinuteSettings

@Composable
fun MatchMinute(
    minuteMillis: Long,
    state: Int,
    type: Int,
) {
    // Starts empty, so nothing shows until the first effect runs.
    var text by remember { mutableStateOf("") }
    var timeMillis by remember { mutableStateOf(System.currentTimeMillis()) }
    // Refresh the current time every three seconds so the minute is recomputed
    LaunchedEffect(Unit) {
        // Waits before the first tick, because timeMillis was just set at composition.
        delay(3000)
        while (true) {
            timeMillis = System.currentTimeMillis()
            delay(3000)
        }
    }
    // timeMillis is not passed to minuteValue; as a key it only forces a recomputation each tick.
    LaunchedEffect(timeMillis, minuteMillis, state, type) {
        text = Match.formatMinute(MinuteSettings.minuteValue(minuteMillis, state, type), state)
    }
    // Fades only when the formatted string changes.
    AnimatedContent(
        targetState = text,
        label = "",
        transitionSpec = {
            fadeIn(animationSpec = tween(200), initialAlpha = 0f) togetherWith
                    fadeOut(animationSpec = tween(200), targetAlpha = 0f)
        },
    ) { latest ->
        Text(latest)
    }
}
