package image

import android.graphics.PointF
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/**
 * An image cropped to its bounds around a focus point (0..1 of width and height; 0.5, 0 keeps the top centre).
 */
@Composable
fun FocusPointImage(modifier: Modifier, model: Any?, focusPoint: PointF) {
    AsyncImage(
        model = model,
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop,
        alignment = BiasAlignment(focusPoint.x * 2 - 1, focusPoint.y * 2 - 1),
    )
}
