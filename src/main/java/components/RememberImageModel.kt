package components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import coil.request.ImageRequest

/**
 * The image request Coil loads for a remote image, remembered per URL.
 */
@Composable
fun rememberImageModel(url: String): ImageRequest {
    val context = LocalContext.current
    return remember(url) { ImageRequest.Builder(context).data(url).crossfade(true).build() }
}
