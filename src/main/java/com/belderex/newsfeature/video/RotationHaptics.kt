/*
 * Collects the view model's rotation events and plays a text-handle-move haptic for each,
 * suspending until the flow completes or is cancelled.
 */
package com.belderex.newsfeature.video

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.belderex.newsfeature.view_models.NewsVideoViewModel

suspend fun collectRotationHaptics(
    newsVideoViewModel: NewsVideoViewModel,
    hapticFeedback: HapticFeedback
) {
    newsVideoViewModel.rotationEvents.collect {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
}
