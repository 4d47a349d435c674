/*
 * Draws an image for the given model with Coil's AsyncImage. It does not take a loader from the
 * caller but always uses the one provided by LocalImageLoader in the current composition, and it
 * passes every other parameter through unchanged.
 */
package ui.painter

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.LocalImageLoader

@Composable
fun ImagePainter(
  model: Any?,
  contentDescription: String?,
  modifier: Modifier = Modifier,
  transform: (AsyncImagePainter.State) -> AsyncImagePainter.State = AsyncImagePainter.DefaultTransform,
  onState: ((AsyncImagePainter.State) -> Unit)? = null,
  alignment: Alignment = Alignment.Center,
  contentScale: ContentScale = ContentScale.Fit,
  alpha: Float = DefaultAlpha,
  colorFilter: ColorFilter? = null,
  filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
) {
  // Reading the composition local here subscribes this composable to it, so providing a different
  // loader higher up recomposes it with that loader.
  var loader = LocalImageLoader.current
  // Arguments are passed by position, so their order must match AsyncImage's parameter order, with
  // the loader third.
  AsyncImage(
    model,
    contentDescription,
    loader,
    modifier,
    transform,
    onState,
    alignment,
    contentScale,
    alpha,
    colorFilter,
    filterQuality,
  )
}
