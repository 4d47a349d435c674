/*
 * Size-change callback that converts the measured pixel size to dp with the given density, stores
 * both values in shared state and logs the width.
 */
package com.belderex.newsfeature.video

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

class SizeChangeAction(
    private val density: Density,
    private val height: MutableState<Dp>,
    private val width: MutableState<Dp>
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        // E.g. 540 px at density 2.0 becomes 270 dp.
        height.value = with(density) { size.height.toDp() }
        width.value = with(density) { size.width.toDp() }
        Log.d("VIDEO_", "width = ${width.value}")
    }
}
