/*
 * Builds a premium-features screen: a cropped background picture with a logo, a horizontally paged
 * carousel of feature cards, and a row of page-indicator bars. All content comes from
 * InAppViewModel LiveData through observeAsState. The pager's current page goes back to the view
 * model through onFeatureSwiped, while the indicator highlights whatever featureIndex the view
 * model reports. Each card chooses its layout from its type string ("default" or "list").
 * CarouselImage places the card picture, and lerp drives the shrink effect on pages away from the
 * centre.
 */
package com.fentalix.inapppurchase

import android.graphics.PointF
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.fentalix.inapppurchase.models.InAppCardItem
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.calculateCurrentOffsetForPage
import com.google.accompanist.pager.rememberPagerState
import kotlin.math.absoluteValue
import ui.basics.FocusImage
import ui.basics.RichText
import theme.AppTheme

@OptIn(ExperimentalPagerApi::class)
@Composable
fun PremiumFeaturesCarousel(
    viewModel: InAppViewModel = hiltViewModel()
) {
    // pageTitle takes backgroundUrl and pageSubtitle takes logoUrl, and both are only ever used as
    // image sources. The initial values passed to observeAsState are used until the LiveData first
    // emits.
    val pageTitle by viewModel.backgroundUrl.observeAsState("")
    val pageSubtitle by viewModel.logoUrl.observeAsState("")
    // Until the list arrives it is empty, so the pager has zero pages and the indicator row draws
    // no bars.
    val cardItems by viewModel.cardItems.observeAsState(emptyList())
    // Defaults to 0, so the first bar is the highlighted one before the view model emits an index.
    val currentIndex by viewModel.featureIndex.observeAsState(0)

    // Keeps the pager position across recompositions, and serves as the key for the effect below.
    val pagerState = rememberPagerState()

    // snapshotFlow emits the starting page and then each distinct page change, so the view model
    // hears page 0 on first composition and hears nothing more until a swipe settles on another
    // page. The effect is keyed on pagerState, so it restarts only if that object changes.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collect { page -> viewModel.onFeatureSwiped(page) }
    }

    Column {
        PremiumSubscribedInfo()
        // IntrinsicSize.Min sizes this Box from its children's minimum intrinsic heights. The
        // fillMaxHeight background image can then fill that height.
        Box(
            modifier = Modifier.height(IntrinsicSize.Min)
        ) {
            // The background is cropped to fill the Box and crossfades in once loaded.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(pageTitle)
                        .crossfade(true)
                        .build()
                ),
                contentDescription = "",
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                contentScale = ContentScale.Crop
            )
            Column {
                // The logo is centred in a 48dp-high strip, with 64dp above it and 30dp below.
                Image(
                    painter = rememberAsyncImagePainter(pageSubtitle),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 64.dp, bottom = 30.dp)
                        .fillMaxWidth()
                        .height(48.dp)
                )

                // The carousel gets a fixed 302dp height, and each card fills it.
                Box(
                    modifier = Modifier.fillMaxWidth().height(302.dp)
                ) {
                    // The 36dp horizontal content padding leaves room for neighbouring cards to
                    // show at the sides, 8dp apart.
                    HorizontalPager(
                        count = cardItems.size,
                        state = pagerState,
                        itemSpacing = 8.dp,
                        contentPadding = PaddingValues(horizontal = 36.dp)
                    ) { page ->
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .fillMaxWidth()
                                .graphicsLayer {
                                    // Shrinks pages as they move away from the center
                                    val pageOffset =
                                        calculateCurrentOffsetForPage(page)
                                            .absoluteValue
                                            .coerceIn(0.0f, 1.0f)

                                    // With the offset clamped to 0..1, a centred card (offset 0)
                                    // gets scale 1.0, a half-swiped card (0.5) gets 0.87 + 0.5 ×
                                    // 0.13 = 0.935, and a card one page or more away gets 0.87.
                                    val scale =
                                        lerp(
                                            start = 0.87f,
                                            stop = 1.0f,
                                            fraction = 1.0f - pageOffset
                                        )

                                    // Scaling in graphicsLayer is applied when drawing and does
                                    // not change the measured size, so neighbouring pages do not
                                    // shift as a card shrinks.
                                    scaleX = scale
                                    scaleY = scale
                                }
                                .shadow(2.dp, RoundedCornerShape(8.dp))
                                .background(AppTheme.colors.cardBackground, RoundedCornerShape(8.dp))

                        ) {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.SpaceEvenly,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The pager only asks for pages 0 until count, which is
                                // cardItems.size, so this index stays in range for the list being
                                // composed.
                                val item = cardItems[page]
                                // An item whose type is neither "default" nor "list" gets an empty
                                // card with only its background and shadow.
                                if(item.type == "default") {
                                    // The two imagePosition checks are exact opposites, so exactly
                                    // one CarouselImage call runs. "top" puts the image above the
                                    // headline, and any other value puts it below.
                                    if(item.imagePosition == "top")
                                        CarouselImage(item)
                                    item.headline?.let {
                                        // A null headline skips the text, and the image then takes
                                        // the space.
                                        RichText(
                                            modifier = Modifier.padding(vertical = 28.dp).fillMaxWidth(),
                                            text = it,
                                            color = MaterialTheme.colors.onSurface,
                                            fontSize = 16.sp,
                                            style = LocalTextStyle.current.copy(lineHeight = 22.sp),
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                    if(item.imagePosition != "top")
                                        CarouselImage(item)
                                } else if(item.type == "list") {
                                    // In list cards the headline uses the theme's button style
                                    // instead of RichText.
                                    item.headline?.let {
                                        Text(
                                            text = it,
                                            color = MaterialTheme.colors.onSurface,
                                            style = MaterialTheme.typography.button.copy()
                                        )
                                    }
                                    // Each entry becomes a row with a bullet icon, a bold title
                                    // and dimmer body text. A null list draws no rows.
                                    item.list?.forEach {
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The bullet comes from the card item rather than the
                                            // entry, so every row in a card shows the same icon.
                                            // The dark variant is used when the theme is not
                                            // light.
                                            Image(
                                                painter = rememberAsyncImagePainter(
                                                    if(MaterialTheme.colors.isLight)
                                                        item.bulletIcon
                                                    else
                                                        item.bulletIconDark
                                                ),
                                                contentDescription = "",
                                                modifier = Modifier.padding(horizontal = 16.dp).size(24.dp)
                                            )
                                            Column {
                                                Text(
                                                    text = it.headline,
                                                    color = MaterialTheme.colors.onSurface,
                                                    fontSize = 14.sp,
                                                    fontWeight = FontWeight.Bold
                                                )
                                                // The 0.56 alpha matches the opacity of the inactive
                                                // indicator bars.
                                                Text(
                                                    text = it.text,
                                                    modifier = Modifier.alpha(0.56f),
                                                    color = MaterialTheme.colors.onSurface
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // One 24 × 2dp white bar is drawn per card, 8dp padding on each side, so the bar
                // count always follows cardItems.size.
                Row(
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(vertical = 24.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Page indicator: the current page is fully opaque
                    cardItems.forEachIndexed { index, _ ->
                        Box(
                            modifier = Modifier
                                .alpha(if (index == currentIndex) 1.0f else 0.56f)
                                .padding(horizontal = 8.dp)
                                .width(24.dp)
                                .height(2.dp)
                                .background(Color.White)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Places a card picture in a Box that, through the ColumnScope weight, takes the column space left
 * after the headline. The Box aligns the picture to the top when imagePosition is "top" and to the
 * bottom otherwise, keeping it against the card edge away from the text. It picks imageUrl in a
 * light theme and imageUrlDark otherwise. The focus point's vertical coordinate is 1.0 for "top"
 * and 0.0 for anything else.
 */
@Composable
private fun ColumnScope.CarouselImage(item: InAppCardItem) {
    Box(
        modifier = Modifier.fillMaxWidth().weight(1f),
        contentAlignment = if (item.imagePosition == "top") Alignment.TopCenter else Alignment.BottomCenter
    ) {
        FocusImage(
            modifier = Modifier.fillMaxWidth(),
            model = if(MaterialTheme.colors.isLight) item.imageUrl else item.imageUrlDark,
            contentScale = ContentScale.FillHeight,
            focusPoint = PointF(0.5f, if (item.imagePosition == "top") 1.0f else 0.0f)
        )
    }
}

/**
 * Linear interpolation with no clamping. A fraction of 0 gives start, and 1 gives stop. For
 * example, lerp(0.87, 1.0, 0.25) = 0.87 + 0.25 × 0.13 = 0.9025. Callers must clamp the fraction
 * themselves, as the pager does with coerceIn.
 */
private fun lerp(start: Float, stop: Float, fraction: Float): Float =
    start + fraction * (stop - start)
