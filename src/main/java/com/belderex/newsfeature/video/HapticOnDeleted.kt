/*
 * Plays a long-press haptic pulse when the shared pending-deletion value holds any Short; when it
 * is null, nothing happens.
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

fun hapticOnDeleted(hapticFeedback: HapticFeedback, willBeDeleted: MutableState<Short?>) {
    if (willBeDeleted.value != null) {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
