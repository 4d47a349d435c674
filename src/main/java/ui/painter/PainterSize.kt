package ui.painter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import coil.request.ImageRequest
import coil.size.Scale
import kotlin.math.roundToInt

/**
 * Built once at file load and returned by getZeroSize on every access.
 */
private val ZERO_SIZE = Constraints.fixed(/* width= */ 0, /* height= */ 0)

/**
 * [Constraints] with a fixed width and height of zero.
 */
val getZeroSize
  get() = ZERO_SIZE

/** Rounds [Size] to an [IntSize] */
internal fun roundSize(size: Size): IntSize = IntSize(size.width.roundToInt(), size.height.roundToInt())

/**
 * Returns the model itself if it is already an [ImageRequest],
 * otherwise builds a request with the model as its data.
 */
internal val Any?.toImageRequest: ImageRequest
  /**
   * Allowed as ReadOnlyComposable because the getter only reads LocalContext. An existing request
   * passes through unchanged, so its own settings win.
   */
  @Composable
  @ReadOnlyComposable
  get() =
    if (this is ImageRequest) this
    else ImageRequest.Builder(LocalContext.current)
      .data(this)
      .build()

/**
 * Maps a [ContentScale] to the [Scale] used when loading the image.
 */
internal val ContentScale.toContentScale: Scale
  get() = if (
    this == ContentScale.Fit ||
    this == ContentScale.Inside
  ) {
    // Fit and Inside keep the whole image inside the bounds, so loading also fits.
    Scale.FIT
  } else {
    // Every other scale may crop or stretch, so the image is loaded to fill the bounds.
    Scale.FILL
  }

/** Clamp the width to the min and max width of the constraints */
internal fun clampWidth(size: Constraints, scale: Float) = scale.coerceIn(
  size.minWidth.toFloat(),
  size.maxWidth.toFloat(),
)

/** Clamp the height to the min and max height of the constraints */
internal fun clampHeight(size: Constraints, scale: Float) = scale.coerceIn(
  size.minHeight.toFloat(),
  size.maxHeight.toFloat(),
)
