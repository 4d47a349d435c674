/*
 * Adapts cropToAspect to a Coil Transformation. Each bitmap is cropped with the focus point and
 * crop size fixed at construction, and the size argument Coil passes is not used.
 */
package ui.basics

import android.graphics.Bitmap
import android.graphics.PointF
import app.analytics.cropToAspect
import coil.transform.Transformation

class FocusPointTransformation(
    private val focusPoint: PointF,
    private val cropWidth: Int,
    private val cropHeight: Int
) :
    Transformation {
    override suspend fun transform(input: Bitmap, size: coil.size.Size): Bitmap {
        return cropToAspect(input, focusPoint, cropWidth, cropHeight)
    }

    /**
     * The key changes whenever the point or size does, so differently cropped results stay apart
     * in the cache. For example, (0.5, 0.5) at 300 by 200 gives point_focus-0.5,0.5-300x200.
     */
    override val cacheKey: String
        get() = "point_focus-${focusPoint.x},${focusPoint.y}-${cropWidth}x$cropHeight"
}
