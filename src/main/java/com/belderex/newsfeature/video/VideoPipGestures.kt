/*
 * Installs the transform-gesture handling for the in-app picture-in-picture video, but only when
 * PIP is active at the moment this pointer block starts. It builds a start handler and a per-step
 * transform handler around the same MutableState objects, so size, position, rotation and delete
 * flags written by one are read by the other and by the composable owning them. The start handler
 * also gets the activity, the view model and widthPx, while only the transform handler gets
 * deleteBounds.
 */
package com.belderex.newsfeature.video

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.belderex.newsfeature.view_models.NewsVideoViewModel

internal suspend fun PointerInputScope.videoPipGestures(
    isInAppPIP: State<Boolean>,
    density: Density,
    activity: Activity?,
    newsVideoViewModel: NewsVideoViewModel,
    isMoving: MutableState<Boolean>,
    minWidth: MutableState<Dp>,
    width: MutableState<Dp>,
    height: MutableState<Dp>,
    minHeight: MutableState<Dp>,
    x: MutableState<Float>,
    widthPx: State<Float>,
    y: MutableState<Float>,
    rot: MutableState<Float>,
    willBeDeleted: MutableState<Boolean?>,
    deleteBounds: MutableState<Rect>,
) {
    // The flag is read once on entry; if it becomes true later, this call still detects no
    // gestures.
    if (!isInAppPIP.value) {
        return
    }

    val onGestureStart = PipGestureStart(
        density = density,
        activity = activity,
        newsVideoViewModel = newsVideoViewModel,
        isMoving = isMoving,
        minWidth = minWidth,
        width = width,
        height = height,
        minHeight = minHeight,
        x = x,
        widthPx = widthPx,
        y = y,
        rot = rot,
        willBeDeleted = willBeDeleted,
    )

    // This instance is invoked for every gesture step with centroid, pan, zoom and rotation.
    val onGesture = VideoTransformGesture(
        density = density,
        isMoving = isMoving,
        minWidth = minWidth,
        minHeight = minHeight,
        width = width,
        height = height,
        rot = rot,
        x = x,
        y = y,
        deleteBounds = deleteBounds,
        willBeDeleted = willBeDeleted,
    )

    // The call suspends while gestures are being detected, so code placed after it would not run
    // during that time.
    detectTransformGestures(
        onGestureStart = onGestureStart,
        onGesture = onGesture,
    )
}
