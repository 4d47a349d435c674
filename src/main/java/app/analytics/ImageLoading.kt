/*
 * Crops a bitmap to a width:height ratio at a relative focus point, and queues a Coil load of a
 * URL into an ImageView.
 */
package app.analytics

import android.graphics.Bitmap
import android.graphics.PointF
import android.widget.ImageView
import kotlin.math.min

fun cropToAspect(
    input: Bitmap,
    point: PointF,
    aspectWidth: Int,
    aspectHeight: Int
): Bitmap {
    var cropX = 0
    val cropY: Int
    val cropWidth: Float
    val cropHeight: Float
    if (aspectWidth > aspectHeight || aspectWidth == aspectHeight &&
        input.height >= input.width
    ) {
        // Keep the full width and crop the height, positioned by point.y
        cropWidth = input.width.toFloat()
        cropHeight = min(
            input.width.toFloat() / aspectWidth * aspectHeight, input.height.toFloat()
        )
        // point.y is a fraction of the spare height: a 100x300 bitmap cropped 1:1 gets cropHeight
        // 100, so point.y 0.5 gives cropY 100, and min keeps the crop inside the bitmap.
        cropY = (
                point.y * (input.height - cropHeight)
                ).toInt()
    } else if (aspectWidth < aspectHeight || aspectWidth == aspectHeight &&
        input.width >= input.height
    ) {
        // Keep the full height and crop the width, positioned by point.x
        cropHeight = input.height.toFloat()
        cropWidth = min(
            input.height.toFloat() / aspectHeight * aspectWidth, input
                .width.toFloat()
        )
        cropX = (
                point.x * (input.width - cropWidth)
                ).toInt()
        cropY = 0
    } else {
        return input
    }
    return Bitmap.createBitmap(
        input, cropX, cropY,
        cropWidth.toInt(), cropHeight.toInt()
    )
}

fun ImageView.loadImage(
    imageUrl: String,
    imageLoader: coil.ImageLoader = coil.Coil.imageLoader(this.context),
    builder: coil.request.ImageRequest.Builder.() -> Unit = {}
) {
    val request = coil.request.ImageRequest.Builder(this.context)
        .data(imageUrl)
        .target(this)
    // The caller's block runs after data and target are set, so it can add options or override
    // them before the request is built and queued.
    builder.invoke(request)
    imageLoader.enqueue(request.build())
}
