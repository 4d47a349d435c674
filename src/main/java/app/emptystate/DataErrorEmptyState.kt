/*
 * Shows the shared empty state for a failed load. When the error is a Retrofit HttpException, the
 * HTTP status is appended to the message. One of four illustrations is picked from the custom
 * theme's dark flag and whether the Material palette is light.
 */
package app.emptystate

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.Resource
import app.lazylist.ImageSizes
import app.lazylist.Strings
import retrofit2.HttpException
import theme.CyreZaTheme

@Composable
fun DataErrorEmptyState(
    resource: Resource<*>?,
    dataErrorAction: () -> Unit
){
    // Nothing is drawn when the resource or its error is null, so callers can pass any state
    // without checking it first.
    if (resource?.error != null) {
        val errCode = with(resource.error) {
            if (this is HttpException) {
                val msg = this.localizedMessage
                // Strips the prefix from a message such as "HTTP 404 Not Found", giving the suffix
                // " [404 Not Found]"; any other error adds nothing.
                if (msg.contains("HTTP")) {
                    " [" + msg.replace("HTTP ", "").trim() + "]"
                } else {
                    ""
                }
            } else {
                ""
            }
        }
        EmptyState(
            modifier = Modifier.fillMaxSize(),
            title = stringResource(Strings.dataErrorTitle),
            text = stringResource(Strings.dataErrorText) + errCode,
            image = if (CyreZaTheme.colors.isDark) {
                if (MaterialTheme.colors.isLight) {
                    ImageSizes.darkStyleLightMode
                } else {
                    ImageSizes.darkStyleDarkMode
                }
            } else {
                if (MaterialTheme.colors.isLight) {
                    ImageSizes.lightStyleLightMode
                } else {
                    ImageSizes.lightStyleDarkMode
                }
            },
            imageSize = 199.dp,
            buttonText = stringResource(Strings.dataErrorButton),
            onAction = dataErrorAction
        )
    }
}
