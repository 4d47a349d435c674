/*
 * Coil image transformation that crops each bitmap around a focus point to a fixed width-by-height
 * aspect, ignoring Coil's requested size; the cache key varies with both point and dimensions.
 */
package app.listitems

import android.graphics.Bitmap
import android.graphics.PointF
import app.analytics.cropToAspect
import coil.size.Size
import coil.transform.Transformation

class FocusPointTransformation(
    private val focusPoint: PointF,
    private val width: Int,
    private val height: Int
) : Transformation {

    override val cacheKey: String
        get() = "point_focus-${focusPoint.x},${focusPoint.y}-${width}x$height"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        return cropToAspect(input, focusPoint, width, height)
    }
}
