package utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** The view drawn as it is laid out now, for the content-ad debug dialog's screenshot; null while it has no size. */
fun View.captureBitmap(): Bitmap? {
    if (width <= 0 || height <= 0) return null
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
}
