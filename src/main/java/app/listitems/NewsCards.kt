/*
 * Shows news articles as tappable cards in a large and a small layout, and opens the tapped
 * article. Both cards follow the same click path. They record an analytics event and the list
 * origin, then call openNewsArticle. openNewsArticle picks a link and launches it in a Custom Tab
 * tinted with the provider colour. Only when that launch returns does it call trackNewsRevenue,
 * which reports a remotely configured per-provider revenue and a page impression. If launching
 * throws, the failure goes to Crashlytics and the app navigates to an in-app route built from the
 * same link instead.
 */
package app.listitems

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.RemoteConfig
import com.belderex.core.models.news.NewsArticle
import com.belderex.ui.universal_list.UniversalListViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale
import ui.universallist.stateNameLocal
import app.ui.pager.LocalNavController as localNavController
import theme.mainFontFamily as appFontFamily
import ads.aatkit.AdLibraryService
import ui.basics.AsyncImage
import ui.basics.SquareCard
import ui.basics.Divider as BasicDivider
import app.lazylist.DeepLinks
import app.R

/**
 * Large card: a full-width image with an optional video-length badge in its bottom-right corner,
 * then a row holding the provider icon and the untruncated title. The view model defaults to the
 * Hilt-provided instance, so callers usually pass only the article.
 */
@Composable
fun LargeNewsCard(
    news: NewsArticle,
    model: UniversalListViewModel = hiltViewModel()
) {
    // These composition locals are read here, outside the click lambda. The onClick callback is
    // not composable and cannot read .current itself, so it uses these captured values.
    val context = LocalContext.current
    val stateName = stateNameLocal.current
    val navController = localNavController.current.navController
    SquareCard(
        Modifier.clickable {
            // The origin must be set before openNewsArticle runs. trackNewsRevenue reads it back
            // through analytics.getLastOrigin() for the page impression.
            model.analytics.track("open-news-article")
            model.analytics.setLastOrigin(stateName)
            openNewsArticle(
                context,
                news.newsLinkAd,
                news.newsLinkAdFree,
                news.id,
                news.provider.providerColor,
                news.provider.name,
                model.adjustService,
                model.analytics,
                model.remoteConfigService,
                navController
            )
        }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The measured size starts at 0 by 0 and stays there until onSizeChanged reports the
            // laid-out image. The configure block reads these values when it runs, so
            // FocusPointTransformation is built from the most recent measured size together with
            // the article's focus point.
            var imageWidth by remember { mutableStateOf(0) }
            var imageHeight by remember { mutableStateOf(0) }

            Box(modifier = Modifier.fillMaxWidth()) {
                // With aspectRatio 1.77 and full width, a 360 px wide card gives an image about
                // 203 px high (360 / 1.77). ContentScale.Crop fills that box, and error and
                // placeholder drawables cover failed and pending loads.
                AsyncImage(
                    model = news.imageURL,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .aspectRatio(1.77f)
                        .fillMaxWidth()
                        .onSizeChanged { size ->
                            imageWidth = size.width
                            imageHeight = size.height
                        },
                    configure = {
                        error(R.drawable.news_error_large)
                        placeholder(R.drawable.news_placeholder_large)
                        crossfade(true)
                        transformations(
                            FocusPointTransformation(
                                PointF(news.pointX, news.pointY), imageWidth, imageHeight
                            )
                        )
                    },
                    contentDescription = ""
                )

                // The badge appears only when the article has a video. The duration is shown as
                // minutes, a colon, then two-digit seconds. For example, 125 gives 2:05 and 3725
                // gives 62:05, because there is no hours field.
                with(news.video) {
                    if (this != null) {
                        // The badge uses a 56% black background with a minimum size of 30 by 16
                        // dp, so a short label still gets a readable patch over the image.
                        Box(
                            Modifier
                                .align(Alignment.BottomEnd)
                                .background(ComposeColor.Black.copy(alpha = 0.56f))
                                .defaultMinSize(
                                    30.dp,
                                    16.dp
                                )
                        ) {
                            Text(
                                text = (duration / 60).toString() + ":" + (duration % 60).toString().padStart(2, '0'),
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(horizontal = 4.dp),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.body1.copy(
                                    color = ComposeColor.White,
                                    fontSize = 10.sp,
                                    lineHeight = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                    }
                }
            }

            // The row has no start padding because the provider icon adds its own 16 dp on both
            // sides.
            Row(
                modifier = Modifier.padding(
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The provider icon switches to the inverted icon URL when the theme is dark, so
                // it keeps contrast against the surface.
                Image(
                    painter = rememberAsyncImagePainter(
                        if (MaterialTheme.colors.isLight) news.provider.iconURL
                        else news.provider.provider_icon_inverted_url
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .size(25.dp)
                )
                // The title here sets no maxLines, so long titles wrap fully and make the card
                // taller.
                Text(
                    news.title,
                    style = MaterialTheme.typography.body1.copy(
                        fontFamily = appFontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        color = MaterialTheme.colors.onSurface
                    )
                )
            }
        }
    }
}

/**
 * Small card: a 64 dp square thumbnail with the same optional duration badge, a title of up to
 * three ellipsized lines, and a 12 dp provider icon at the bottom end. A divider follows when
 * showDivider is true. The click handling and link choice are the same as in the large card.
 */
@Composable
fun SmallNewsCard(
    news: NewsArticle,
    showDivider: Boolean,
    model: UniversalListViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val stateName = stateNameLocal.current
    val navController = localNavController.current.navController
    SquareCard(
        Modifier.clickable {
            model.analytics.track("open-news-article")
            model.analytics.setLastOrigin(stateName)
            openNewsArticle(
                context,
                news.newsLinkAd,
                news.newsLinkAdFree,
                news.id,
                news.provider.providerColor,
                news.provider.name,
                model.adjustService,
                model.analytics,
                model.remoteConfigService,
                navController
            )
        }
    ) {
        Column {
            // As in the large card, these start at 0 until the 64 dp thumbnail is measured, and
            // configure reads them for the focus-point transformation.
            var imageWidth by remember { mutableStateOf(0) }
            var imageHeight by remember { mutableStateOf(0) }

            Row(
                modifier = Modifier.padding(
                    8.dp
                ),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                Box {
                    // The thumbnail uses the small error and placeholder drawables and the same
                    // crop-and-focus-point setup as the large image.
                    AsyncImage(
                        model = news.imageURL,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .size(
                                64.dp
                            )
                            .onSizeChanged { size ->
                                imageWidth = size.width
                                imageHeight = size.height
                            },
                        configure = {
                            error(R.drawable.news_error_small)
                            placeholder(R.drawable.news_placeholder_small)
                            crossfade(true)
                            transformations(
                                FocusPointTransformation(
                                    PointF(news.pointX, news.pointY), imageWidth, imageHeight
                                )
                            )
                        },
                        contentDescription = ""
                    )

                    // The duration text uses the same minutes:seconds formatting as the large
                    // card. On a 64 dp thumbnail, the badge's 30 dp minimum width covers nearly
                    // half the image.
                    with(news.video) {
                        if (this != null) {
                            Box(
                                Modifier
                                    .align(Alignment.BottomEnd)
                                    .background(ComposeColor.Black.copy(alpha = 0.56f))
                                    .defaultMinSize(
                                        30.dp,
                                        16.dp
                                    )
                            ) {
                                Text(
                                    text = (duration / 60).toString() + ":" + (duration % 60).toString().padStart(2, '0'),
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .padding(horizontal = 4.dp),
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.body1.copy(
                                        color = ComposeColor.White,
                                        fontSize = 10.sp,
                                        lineHeight = 16.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                            }
                        }
                    }
                }

                // This fixed 8 dp box acts as a spacer between the thumbnail and the title.
                Box(Modifier.width(8.dp))

                // weight(1f) gives the title all width left after the thumbnail, spacer and icon,
                // so the icon stays pinned at the end. Titles longer than three lines end with an
                // ellipsis.
                Text(
                    news.title,
                    style = MaterialTheme.typography.body1.copy(
                        fontFamily = appFontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                        color = MaterialTheme.colors.onSurface
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
                // Bottom alignment places the small provider icon level with the bottom of the
                // row, while the title is centred vertically.
                Image(
                    painter = rememberAsyncImagePainter(
                        if (MaterialTheme.colors.isLight) news.provider.iconURL
                        else news.provider.provider_icon_inverted_url
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .size(12.dp)
                        .align(Alignment.Bottom)
                )
            }
        }

        // The divider is emitted in the card content after the Column, not inside the padded row.
        if (showDivider) {
            BasicDivider()
        }
    }
}


/**
 * Reports one news-article view: a revenue amount looked up in remote config for this provider,
 * then a page impression. position is passed through as detailId, and openNewsArticle supplies the
 * article id here.
 */
fun trackNewsRevenue(
    adjustService: AdjustRevenueTracker,
    analytics: AnalyticsTracker,
    remoteConfigService: RemoteConfig,
    provider: String,
    position: Int,
    clearIDFA: Boolean = false
) {
    // The key is built from the lowercased provider name. "Sport" reads
    // "adjust_cpm_news_loaded_sport". Lowercasing uses the root locale, so the key does not depend
    // on the device locale.
    val providerName = provider.lowercase(Locale.ROOT)
    val revenue = remoteConfigService.getDouble(
        "adjust_cpm_news_loaded_#PROVIDER_NAME#".replace("#PROVIDER_NAME#", providerName)
    )
    Log.d("ADJUST", "[NEWS] Exact revenue from firebase is $revenue")
    // The revenue value read from remote config is passed straight through, with an empty token.
    adjustService.trackRevenue(token = "", revenue = revenue)
    // The impression uses whatever origin the card click stored with setLastOrigin, and the
    // provider name in its original casing, not the lowercased key form.
    analytics.logPageImpression(
        "news_article", origin = analytics.getLastOrigin(), detailId = position, provider = provider
    )
}

/**
 * Opens an article link in a Custom Tab, or falls back to in-app navigation when launching throws.
 * Revenue and back-press tracking happen only on the successful path.
 */
fun openNewsArticle(
    context: Context,
    newsLinkAd: String,
    newsLinkAdFree: String,
    id: Int,
    color: String,
    provider: String,
    adjustService: AdjustRevenueTracker,
    analytics: AnalyticsTracker,
    remoteConfigService: RemoteConfig,
    navController: NavController
) {
    // The ad-free link is only used when ads are off and such a link exists
    val url = if (AdLibraryService.isAdsEnabled() || newsLinkAdFree == "") {
        newsLinkAd
    } else {
        newsLinkAdFree
    }
    // A blank colour means a black toolbar. A non-blank value is passed to Color.parseColor, which
    // accepts forms like "#1A2B3C"; anything it cannot parse also gives a black toolbar.
    val colorInt: Int = if (color.isNotBlank()) {
        runCatching { Color.parseColor(color) }.getOrDefault(Color.BLACK)
    } else {
        Color.BLACK
    }

    // The toolbar colour comes from colorInt, which is already resolved to a valid colour, so
    // building the intent needs no further checks.
    val customTabsIntent = CustomTabsIntent.Builder()
        .setToolbarColor(colorInt)
        .build()
    // trackNewsRevenue and setBackPressed come after launchUrl inside the try block. When
    // launchUrl throws, neither runs, and control goes straight to the fallback.
    try {
        customTabsIntent.launchUrl(
            context, Uri.parse(url)
        )
        trackNewsRevenue(adjustService, analytics, remoteConfigService, provider, id, true)
        analytics.setBackPressed(true)
    } catch (e: Exception) {
        // The fallback first records the exception and a breadcrumb in Crashlytics, then
        // navigates.
        val firebase = FirebaseCrashlytics.getInstance()
        firebase.log("Chrome tab not available on this device. Defaulting to webview")
        firebase.recordException(e)
        // The in-app route gets the same chosen url, id and provider, and the raw colour string
        // rather than the parsed colorInt. Any colour parsing on that path therefore happens in
        // the destination.
        navController.navigate(
            DeepLinks.articlePath(
                url, id, provider, color
            )
        )
    }
}
