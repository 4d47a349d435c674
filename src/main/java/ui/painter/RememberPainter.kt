/*
 * Returns a remembered Coil painter for the model, loaded with the image loader from
 * LocalImageLoader, so callers can draw it themselves.
 */
package ui.painter

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberAsyncImagePainter

@Composable
fun rememberPainter(
  model: Any?,
  transform: (AsyncImagePainter.State) -> AsyncImagePainter.State = AsyncImagePainter.DefaultTransform,
  onState: ((AsyncImagePainter.State) -> Unit)? = null,
  contentScale: ContentScale = ContentScale.Fit,
  filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
): AsyncImagePainter {
  val loader = LocalImageLoader.current
  // Arguments are passed by position, so reordering them or adding one would shift values into the
  // wrong parameters of rememberAsyncImagePainter.
  return rememberAsyncImagePainter(
    model,
    loader,
    transform,
    onState,
    contentScale,
    filterQuality,
  )
}
