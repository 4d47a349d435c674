/*
 * Hosts a native ad's Android view inside Compose. Two theme colours are captured as ARGB ints in
 * remembered holders. The AndroidView factory either returns the view already stored on the
 * ContentAdManager or builds one of three view types chosen by the ad's network, binds it and
 * stores it back. On each update, the current colours are reapplied to any NativeAdView2, so a
 * reused view still follows theme changes.
 */
package app.ui.ads

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import app.nativead.DefaultNativeAdView
import app.nativead.FacebookNativeAdView
import app.nativead.GoogleNativeAdView
import app.nativead.NativeAdView2
import theme.CyreZaTheme
import ads.aatkit.CachedNativeAd
import com.taltator.addapptr.AdNetwork

@Composable
fun NativeAdContainer(nativeAd: CachedNativeAd,
                      contentAdState: ContentAdManager,
                      useMainImage: Boolean) {

    // These remembered holders let the factory and update lambdas read the colours, which are
    // reassigned on every recomposition below.
    val horizontalInset = remember { mutableStateOf(0) }
    val verticalInset = remember { mutableStateOf(0) }
    // horizontalInset gets the MaterialTheme surface colour and verticalInset the CyreZaTheme
    // onSurface colour. Both become layoutStyle and extraStyle here and text colours in update.
    horizontalInset.value = MaterialTheme.colors.surface.toArgb()
    verticalInset.value = CyreZaTheme.colors.onSurface.toArgb()

    val screenDensity = LocalDensity.current

    AndroidView(factory = { context ->
        context.resources.displayMetrics.density = screenDensity.density
        // Reuse the view already stored in the ad state, otherwise create one for the ad's network
        val view = contentAdState.view
        return@AndroidView view ?: run {
            // ADMOB and DFP share the Google view, FACEBOOK gets its own view, and every other
            // network falls back to the default view.
            val adView = when (nativeAd.network) {
                AdNetwork.ADMOB, AdNetwork.DFP -> GoogleNativeAdView(
                    context,
                    useMainImage = useMainImage,
                    layoutStyle = horizontalInset.value,
                    extraStyle = verticalInset.value
                )
                AdNetwork.FACEBOOK -> FacebookNativeAdView(
                    context,
                    useMainImage = useMainImage,
                    layoutStyle = horizontalInset.value,
                    extraStyle = verticalInset.value
                )
                else -> DefaultNativeAdView(context, useMainImage = useMainImage,
                    layoutStyle = horizontalInset.value,
                    extraStyle = verticalInset.value)
            }
            adView.bind(nativeAd)
            adView.unbind(nativeAd)
            // Storing the view on the manager means a later run of this factory with the same
            // manager returns it instead of building another.
            contentAdState.view = adView.view
            return@run adView.view
        }
    }, modifier = Modifier.fillMaxSize(),
        update = { if (it is NativeAdView2) it.setTextColors(horizontalInset.value, verticalInset.value) }
    )

}
