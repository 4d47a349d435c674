/*
 * Color helpers built on AndroidX contrast ratios. They pick white or black text for a color, fall
 * back to white or black when contrast is too low, and choose an accent between two candidates.
 * They also convert between Compose colors, ARGB ints, HSV components and hex strings.
 */
package app.lazylist

import android.util.Log
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.core.graphics.ColorUtils

fun Color.contrastingTextColor(): Color {
    // calculateContrast rejects a translucent background, so any color whose alpha is not 255 gets
    // white without a check.
    if (android.graphics.Color.alpha(toArgb()) != 255) return Color.White
    val contrast = ColorUtils.calculateContrast(android.graphics.Color.WHITE, toArgb())

    return if (contrast > 2.5) Color.White else Color.Black
}

/**
 * Keeps this color when its ratio against the background exceeds 3.2. Otherwise it returns white
 * if white clears 3.2, else black, without checking black. The background must be opaque.
 */
fun Color.ensureContrast(background: Color): Color {
    val contrast = ColorUtils.calculateContrast(toArgb(), background.toArgb())
    if (contrast > 3.2) return this
    return if (ColorUtils.calculateContrast(Color.White.toArgb(), background.toArgb()) > 3.2) Color.White else Color.Black
}

fun Color.hue() = toHsvArray()[0]

/**
 * A ratio above 2.5 against white means this color is dark enough to carry white text.
 */
fun Color.pickReadableColor(): Color {
    val contrast = ColorUtils.calculateContrast(
        this.toArgb(),
        Color.White.toArgb(),
    )
    return if (contrast > 2.5) Color.White else Color.Black
}

/**
 * If the background is near white (ratio to white under 1.1), the accent is taken. If the accent
 * is near white, the background is taken instead. That pick is blended 35% toward white when its
 * ratio to this color is under 2.0. Otherwise whichever of the two contrasts more with this color
 * wins.
 */
fun Color.pickAccentColor(backgroundColor: Color, accentColor: Color): Color {
    val contrastBackground = ColorUtils.calculateContrast(
        backgroundColor.toArgb(),
        Color.White.toArgb(),
    )

    val tooLowContrast: Color? =
        if (contrastBackground < 1.1) {
            // background is almost white
            accentColor
        } else if (ColorUtils.calculateContrast(
                accentColor.toArgb(),
                Color.White.toArgb()
            ) < 1.1
        ) {
            // accent is almost white
            backgroundColor
        } else {
            null
        }

    if (tooLowContrast != null) {
        val contrast = ColorUtils.calculateContrast(
            tooLowContrast.toArgb(),
            this.toArgb()
        )
        return if (contrast < 2.0) {
            val adjusted = ColorUtils.blendARGB(
                tooLowContrast.toArgb(),
                Color.White.toArgb(),
                0.35f
            )
            adjusted.convert()
        } else {
            tooLowContrast
        }
    }

    val backgroundContrast = ColorUtils.calculateContrast(
        backgroundColor.toArgb(),
        this.toArgb()
    )
    val accentContrast = ColorUtils.calculateContrast(
        accentColor.toArgb(),
        this.toArgb()
    )
    return if (backgroundContrast > accentContrast) backgroundColor else accentColor
}

/**
 * Finds the lowest alpha reaching a 1.1 ratio over the opaque background; for example, 128 gives
 * about 0.502. A result of -1, meaning no alpha does, maps to fully opaque.
 */
fun Color.contrastAlpha(background: Color): Float {
    var alpha = ColorUtils.calculateMinimumAlpha(
        this.toArgb(),
        background.copy(alpha = 1f).toArgb(),
        1.1f,
    )

    val float = alpha / 255f
    Log.d("CONTTRAZZ", "alpha = $alpha (${float * 100})")
    return if (alpha == -1) 1f else float
}

fun Color.saturation() = toHsvArray()[1]

fun Color.ensureMinContrast(background: Color): Color {
    val contrast = ColorUtils.calculateContrast(this.toArgb(), background.toArgb())
    if (contrast > 3.2) return this

    return if (ColorUtils.calculateContrast(Color.White.toArgb(), background.toArgb()) > 3.2) Color.White else Color.Black
}

@Composable
fun Color.getTextColor(): Color {
    val contrast = ColorUtils.calculateContrast(this.toArgb(), MaterialTheme.colorScheme.background.toArgb())
    return if (contrast > 2.5) this else MaterialTheme.colorScheme.onSecondaryContainer
}

/**
 * Falls back to the default when parseColor throws on a format it does not recognise.
 */
fun String.toColor(default: Color = Color.Black): Color {
    return try {
        Color(android.graphics.Color.parseColor(this))
    } catch (e: Exception) {
        default
    }
}

/**
 * Masks off alpha, so opaque red gives "#FF0000".
 */
fun Color.toHexString(): String {
    return String.format("#%06X", (0xFFFFFF and toArgb()))
}

/**
 * Scales each 0..1 component to 0..255 by truncation, so 0.5 becomes 127.
 */
fun Color.toArgb(): Int = android.graphics.Color.argb(
    (alpha * 255).toInt(),
    (red * 255).toInt(),
    (green * 255).toInt(),
    (blue * 255).toInt()
)

private fun Color.toHsvArray(): FloatArray {
    return FloatArray(3).also {
        android.graphics.Color.colorToHSV(toArgb(), it)
    }
}

fun Color.value() = toHsvArray()[2]

fun Int.convert() = Color(this)
