/*
 * Writes a laid-out element's bounds, in root coordinates, into a shared nullable state holder
 * each time it is invoked.
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

/**
 * Set delete bounds
 */
private class DeleteBoundsChanged(
    private val deleteBounds: MutableState<Rect?>
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coordinates: LayoutCoordinates) {
        // Root coordinates keep this rectangle comparable with other root-measured bounds.
        deleteBounds.value = coordinates.boundsInRoot()
    }
}
