/*
 * Loads an image through AsyncImage and crops it with FocusPointTransformation around focusPoint,
 * which defaults to (0.5, 0.5). The composable's measured size is kept in state and passed to the
 * transformation whenever configure runs, so the crop can follow the on-screen size. Explicit
 * width and height go to size only when both are positive.
 */
package ui.basics

import android.graphics.PointF
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged

@Composable
fun FocusImage(
    modifier: Modifier = Modifier,
    model: Any? = null,
    contentDescription: String = "",
    contentScale: ContentScale = ContentScale.Crop,
    crossfade: Boolean = true,
    focusPoint: PointF = PointF(0.5f, 0.5f),
    width: Int = -1,
    height: Int = -1
) {
    // Both values start at 0, so a transformation built before the first size report gets a crop
    // size of 0 by 0.
    var measuredWidth by remember { mutableStateOf(0) }
    var measuredHeight by remember { mutableStateOf(0) }
    AsyncImage(
        modifier.onSizeChanged {
            // Storing each layout size change in state lets later configure calls see the current
            // size.
            measuredWidth = it.width
            measuredHeight = it.height
        },
        model = model,
        configure = {
            this.crossfade(
                crossfade)
            this.transformations(
                FocusPointTransformation(focusPoint, measuredWidth, measuredHeight)
            )
            // -1 leaves the size to the view
            if (width > 0 && height > 0) this.size(width, height)
        },
        contentScale = contentScale,
        contentDescription = contentDescription
    )
}
