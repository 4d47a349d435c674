/*
 * Popup position provider that ignores the density and rounds the current float coordinates to
 * integers, e.g. 12.5 and 3.4 give (13, 3).
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class PopupOffsetAction(
    private val aX: State<Float>,
    private val aY: State<Float>
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(aX.value.roundToInt(), aY.value.roundToInt())
    }
}
