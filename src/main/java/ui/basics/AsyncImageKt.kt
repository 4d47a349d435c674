/*
 * Builds Coil image requests for logos, picking a theme-dependent placeholder and error drawable
 * and, in the dark theme, rewriting the URL through invertUrl. The icon functions turn an id and a
 * size flag into a URL via AppUrls and pass it to CyreZaIcon. CyreZaIcon applies autoInvertUrl and
 * a remembered crossfade setting, then calls AsyncImage, which builds the request and hands it to
 * Coil's composable.
 */
package ui.basics

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.request.ImageRequest
import com.belderex.core.AppUrls
import ui.R

/**
 * Loads [model] with Coil.
 * In the light theme the request gets [darkIcon], in the dark theme [lightIcon], if set.
 */
@Composable
fun AsyncImage(
    modifier: Modifier = Modifier,
    model: Any?,
    configure: ImageRequest.Builder.() -> Unit = {},
    colorFilter: ColorFilter? = null,
    lightIcon: Int = -1,
    darkIcon: Int = -1,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    contentDescription: String? = null
) {
    val isLight = MaterialTheme.colors.isLight
    val context = LocalContext.current

    // configure runs right after data is set, and the theme placeholders below are set after it,
    // so they replace any placeholder or error drawable configure sets.
    val builder = ImageRequest.Builder(context).data(model)
    configure(builder)

    // -1 means no drawable was given; isLight decides which branch runs, so at most one does.
    if (isLight && darkIcon != -1) {
        builder.placeholder(darkIcon)
        builder.error(darkIcon)
    }

    if (!isLight && lightIcon != -1) {
        builder.placeholder(lightIcon)
        builder.error(lightIcon)
    }

    coil.compose.AsyncImage(
        model = builder.build(),
        contentDescription = contentDescription,
        modifier = modifier,
        alignment = alignment,
        contentScale = contentScale,
        colorFilter = colorFilter
    )
}

/**
 * remember keyed on isLarge keeps the same configure lambda across recompositions until isLarge
 * changes.
 */
@Composable
private fun CyreZaIcon(
    modifier: Modifier = Modifier,
    url: String,
    isLarge: Boolean = true,
) = AsyncImage(
    modifier = modifier,
    model = autoInvertUrl(url),
    configure = remember<ImageRequest.Builder.() -> Unit>(isLarge) {
        { crossfade(isLarge) }
    },
    lightIcon = R.drawable.logo_placeholder_light,
    darkIcon = R.drawable.logo_placeholder_dark,
    contentDescription = ""
)

@Composable
fun AssociationIcon(modifier: Modifier = Modifier, id: Int, isLarge: Boolean = false) =
    CyreZaIcon(
        modifier = modifier,
        url = AppUrls.getAssociationLogoUrl(id, sizeFor(isLarge))
    )

@Composable
fun CompetitionIcon(modifier: Modifier = Modifier, id: Int, isLarge: Boolean = false, isDark: Boolean = true) =
    CyreZaIcon(
        modifier = modifier,
        url = AppUrls.getCompetitionLogoUrl(id, sizeFor(isLarge)),
        isLarge = isDark
    )

@Composable
fun TeamIcon(modifier: Modifier = Modifier, id: Int, isLarge: Boolean = false, isDark: Boolean = true) =
    CyreZaIcon(modifier = modifier, url = AppUrls.getTeamLogoUrl(id, sizeFor(isLarge)), isLarge = isDark)

/** Appends "/inverted" when [invert] is false, unless the check against "/" matches. */
fun String.invertUrl(invert: Boolean): String =
    if (!invert) this + (if (endsWith("/")) "" else "/inverted") else this

/**
 * The light theme passes true, leaving "a/b" unchanged; the dark theme passes false, giving
 * "a/b/inverted".
 */
@Composable
fun autoInvertUrl(url: String): String = url.invertUrl(MaterialTheme.colors.isLight)

/**
 * Size argument for the AppUrls logo URLs: 256 when large, 64 otherwise.
 */
private fun sizeFor(isLarge: Boolean): Int = if (isLarge) 256 else 64
