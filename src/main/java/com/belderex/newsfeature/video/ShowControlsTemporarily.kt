/*
 * Sets the flag true, suspends for 2000 ms, then sets it false; if cancelled during the delay, the
 * flag stays true.
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.showControlsTemporarily(
    showControls: MutableState<Boolean>,
) {
    showControls.value = true
    delay(2000)
    showControls.value = false
}
