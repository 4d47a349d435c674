package app.notifications2

import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Async icon loader returning a Bitmap, null when the result has no drawable. */
suspend fun loadIcon(data: Any?, context: Context, size: Int? = null): Bitmap? = withContext(Dispatchers.IO) {
    val loader = ImageRequest.Builder(context)
        .data(data)
        .apply { if (size != null) size(size) }
        .build()
    // Runs on the IO dispatcher; if the result carries no drawable, toBitmap is skipped and null
    // is returned.
    coil.Coil.imageLoader(context).execute(loader).drawable?.toBitmap()
}

/** The environment colour ("#RRGGBB") as a notification accent; any parse failure gives the default accent. */
fun String.toColor(): Int = try {
    android.graphics.Color.parseColor(this)
} catch (e: Exception) {
    android.app.Notification.COLOR_DEFAULT
}
