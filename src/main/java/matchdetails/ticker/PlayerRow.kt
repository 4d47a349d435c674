/*
 * PlayerRow draws a player entry: a 54 dp circular portrait with caller-supplied badge content
 * overlapping its bottom edge, then a one-line title and a dimmer subtitle. While the title is
 * blank it draws a shimmering set of grey shapes instead. Once a title exists, a keyed effect
 * calls safePlayerImage and stores the result in loadedPic, which FocusPointImage reads. That
 * result is either the original URL or a light or dark fallback drawable. safePlayerImage makes
 * that choice by requesting the URL with redirects turned off and noting whether the server
 * answered 302.
 */
package matchdetails.ticker

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.belderex.core.DrawableResources
import image.FocusPointImage
import okhttp3.OkHttpClient
import app.ui.ads.applyShimmer
import theme.CyreZaTheme

@Composable
fun PlayerRow(
    modifier: Modifier = Modifier,
    playerImage: String,
    title: String,
    subtitle: String,
    content: @Composable () -> Unit = {},
    shape: Shape = CircleShape,
    ratio: Dp = 2.dp,
) {
    // An empty or whitespace-only title selects this branch, so no image lookup starts until a
    // real title arrives.
    if (title.isBlank()) {
        // Loading placeholder while there is no title yet
        Box(
            modifier = modifier.alpha(0.16f).applyShimmer(MaterialTheme.colors.onSurface, 1000)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.width(6.dp))
                // The 54 dp disc matches the portrait size used once the row has loaded.
                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colors.onSurface, CircleShape)
                        .size(54.dp)
                )
                Box(modifier = Modifier.width(26.dp))
                Column {
                    // The two-space strings give each bar a text line's height, and defaultMinSize
                    // stretches them to 90 and 140 dp.
                    Text(
                        "  ",
                        modifier = Modifier
                            .defaultMinSize(minWidth = 90.dp)
                            .background(MaterialTheme.colors.onSurface)
                    )
                    Box(modifier = Modifier.height(2.dp))
                    Text(
                        "  ",
                        modifier = Modifier
                            .defaultMinSize(minWidth = 140.dp)
                            .background(MaterialTheme.colors.onSurface)
                    )
                }
            }
        }

    } else {
        // Starts as an empty string so FocusPointImage has a value before the lookup finishes. It
        // is typed Any? because the result can be a URL String or a fallback drawable value.
        var loadedPic by remember { mutableStateOf<Any?>("") }
        val isDark = !MaterialTheme.colors.isLight
        val context = LocalContext.current
        // Keyed on playerImage and the theme, the lookup reruns whenever either of them changes
        // while this row stays in composition.
        LaunchedEffect(key1 = playerImage, key2 = isDark) {
            // If a key changes mid-request, the running coroutine is cancelled and its stale
            // result is never assigned.
            safePlayerImage(
                playerImage,
                isDark,
                context
            ).also { loadedPic = it }
        }
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ConstraintLayout is what allows the badge box to overlap the portrait rather than
            // sit beside it.
            ConstraintLayout {
                val (image, badge) = createRefs()
                FocusPointImage(
                    Modifier
                        .constrainAs(image) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        }
                        .size(54.dp)
                        .aspectRatio(1f)
                        .clip(CircleShape),
                    loadedPic,
                    focusPoint = PointF(0.5f, 0.0f)
                )
                // Badge centered on the bottom edge of the image
                Box(
                    modifier = Modifier
                        .constrainAs(badge) {
                            start.linkTo(image.start)
                            end.linkTo(image.end)
                            top.linkTo(image.bottom)
                            bottom.linkTo(image.bottom)
                        }
                        .background(MaterialTheme.colors.surface, shape)
                        .padding(ratio)
                ) {
                    content.invoke()
                }
            }
            Box(modifier = Modifier.width(20.dp))
            Column(verticalArrangement = Arrangement.Bottom) {
                Text(title, overflow = TextOverflow.Ellipsis, maxLines = 1)
                // The subtitle reuses body2 but forces 13 sp and onSurface at 56% alpha, so it
                // reads as secondary to the title.
                val subtitleStyle = MaterialTheme.typography.body2.copy(
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                    fontSize = 13.sp
                )
                Text(subtitle, overflow = TextOverflow.Ellipsis, maxLines = 1, style = subtitleStyle)
            }
        }
    }
}

// Redirects are not followed, so a 302 for the image is detected and a fallback drawable is returned instead.
suspend fun safePlayerImage(
    imageUrl: String,
    atDarkMode: Boolean,
    context: Context
): Any {
    // This captured var is set by the interceptor during the network call and read only after
    // execute has returned.
    var needsFallback = false
    val httpClient = OkHttpClient.Builder()
    // With redirects disabled, a 302 becomes the final response seen by the interceptor instead of
    // being followed to its target.
    httpClient.followRedirects(false)
    httpClient.followSslRedirects(false)
    // Each call builds its own client and ImageLoader, so nothing is shared with other calls or
    // with the loader that later displays the image.
    val imageLoader = ImageLoader.Builder(context)
        .okHttpClient {
            httpClient.addInterceptor { chain ->
                val request = chain.request()
                val response = chain.proceed(request)
                val statusCode = response.code

                // Only the exact code 302 sets the flag. Any other status, including 301, 307 or a
                // server error, leaves it false and the URL is returned.
                if (statusCode == 302) {
                    needsFallback = true
                }
                // The response is passed on unchanged, so the interceptor only observes the
                // status.
                response
            }.build()
        }
        .build()

    val request = ImageRequest.Builder(context)
        .data(imageUrl)
        .target(object : Target {
            override fun onStart(placeholder: Drawable?) {}
            override fun onError(error: Drawable?) {}
            override fun onSuccess(result: Drawable) {}
        })
        .build()

    // Coil's execute suspends until the request succeeds or fails and reports failure as a result
    // rather than throwing, so the flag is read afterwards either way.
    imageLoader.execute(request)
    // For example, a URL answering 302 in the dark theme yields playerFallbackDark, while a URL
    // answering 200 returns the same URL string.
    return if (needsFallback) {
        if (atDarkMode) DrawableResources.playerFallbackDark else DrawableResources.playerFallbackLight
    } else {
        imageUrl
    }
}
