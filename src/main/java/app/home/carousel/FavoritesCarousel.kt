/*
 * Shows the user's favorite competitions either as a horizontally scrolling row or as a grid, and
 * both use the same card composable. A tap on a card records "home" as the analytics origin and
 * then opens that competition with DeepLinks.openHomeDeeplink, passing its id, name and short
 * round title. When there are fewer than two favorites, the row also ends with a tile that
 * navigates to the "leagues" route. Both layouts read the nav controller and the horizontal
 * spacing from composition locals, so they must be called inside a tree that provides
 * localNavController and localDp.
 */
package app.home.carousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R as CoreR
import com.belderex.core.models.coredata.Competition
import com.belderex.homefeature.home.FavoritesCarouselViewModel
import app.lazylist.DeepLinks
import common.R as CommonR
import ui.basics.AsyncImage
import ui.basics.Grid as CardGrid
import ui.basics.CompetitionIcon
import ui.basics.SquareCard
import design.R as DesignR
import app.ui.pager.localDp
import app.ui.pager.LocalNavController as localNavController

/**
 * The view model is only read inside click handlers, for its analytics and remoteConfigService
 * members, and never during composition.
 */
@Composable
fun FavoritesCarousel(favorites: List<Competition>, model: FavoritesCarouselViewModel = hiltViewModel()) {
    val navController = localNavController.current.navController
    val appContext = LocalContext.current

    val contentPadding = PaddingValues(horizontal = localDp.current)

    LazyRow(contentPadding = contentPadding) {
        // Items are keyed by competition id, so duplicate ids in the list make LazyRow fail with a
        // duplicate key error. The shared contentType lets any card's composition be reused for
        // another card.
        items(
            count = favorites.size,
            key = { index -> favorites[index].id },
            contentType = { "favorite_carousel_item" }
        ) { index ->
            // extra outer padding on the first and the tenth card
            val startPadding = if (index == 0) 4.dp else 0.dp
            // The index is fixed at 9, so the extra end inset goes on the tenth card whatever the
            // list length. With 3 favorites no card gets it, and with 12 it sits in the middle of
            // the row.
            val endPadding = if (index == 9) 4.dp else 0.dp

            // The start padding comes before the uniform 4 dp, so the first card spans 4 + 4 + 152
            // + 4 = 164 dp horizontally.
            val modifier = Modifier
                .padding(start = startPadding, end = endPadding)
                .padding(4.dp)
                .width(152.dp)

            FavoriteCompetitionCard(
                modifier = modifier,
                competition = favorites[index],
                onClick = {
                    model.analytics.setLastOrigin("home")
                    with(DeepLinks) {
                        // The id and name come from the same list index that produced this card. A
                        // round title made only of whitespace is sent as an empty string, and any
                        // other value is sent unchanged.
                        navController.openHomeDeeplink(
                            appContext,
                            model.remoteConfigService,
                            favorites[index].id,
                            favorites[index].name,
                            initialRoundText = if (favorites[index].roundTitleShort.isBlank()) "" else favorites[index].roundTitleShort
                        )
                    }
                }
            )
        }
        // tile that leads to the leagues screen while there are few favorites
        if (favorites.size < 2) {
            // This tile is composed after the cards only when there are 0 or 1 favorites. With 2
            // or more it disappears.
            item {
                Card(
                    modifier = Modifier
                        .padding(4.dp)
                        .width(152.dp)
                        .height(133.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .clickable {
                                // The origin is recorded before navigating, in the same order the
                                // cards use.
                                model.analytics.setLastOrigin("home")
                                // Popping up to the start destination with saveState, plus
                                // launchSingleTop and restoreState, means repeated taps don't
                                // stack copies of leagues. It also keeps the earlier screens'
                                // state so they can be restored, the way a tab switch does.
                                navController.navigate("leagues") {
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        saveState = true
                                    }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The tint uses onSurface at 56% alpha, which matches the label below it
                        // so the tile reads as secondary content.
                        Image(
                            painter = rememberAsyncImagePainter(DesignR.drawable.ic_add),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(bottom = 8.dp)
                                .size(20.dp),
                            colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface.copy(alpha = 0.56f))
                        )
                        Text(
                            text = stringResource(CoreR.string.add_favorites),
                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * All cards are built up front as composable lambdas and handed to CardGrid, so nothing here is
 * composed lazily.
 */
@Composable
fun FavoritesGrid(favorites: List<Competition>, model: FavoritesCarouselViewModel = hiltViewModel()) {
    val navController = localNavController.current.navController
    val appContext = LocalContext.current

    // This single value sets the grid's horizontal padding and also chooses between two and three
    // columns.
    val contentPadding = localDp.current

    // a third column once there is horizontal content padding
    val columns = if (contentPadding > 0.dp) 3 else 2

    // The element itself is ignored. Each lambda captures its index and reads favorites[index]
    // when it composes.
    val cards = favorites.mapIndexed { index, _ ->
        @Composable {
            // This uses the same first and tenth card inset rule as the row. Unlike the row, it
            // sets no fixed width and no uniform 4 dp padding.
            val startPadding = if (index == 0) 4.dp else 0.dp
            val endPadding = if (index == 9) 4.dp else 0.dp

            FavoriteCompetitionCard(
                modifier = Modifier.padding(start = startPadding, end = endPadding),
                competition = favorites[index],
                onClick = {
                    model.analytics.setLastOrigin("home")
                    with(DeepLinks) {
                        navController.openHomeDeeplink(
                            appContext,
                            model.remoteConfigService,
                            favorites[index].id,
                            favorites[index].name,
                            initialRoundText = if (favorites[index].roundTitleShort.isBlank()) "" else favorites[index].roundTitleShort
                        )
                    }
                }
            )
        }
    }

    // The padding is the same localDp value that picked the column count above.
    CardGrid(Modifier.padding(horizontal = contentPadding), columns, 8.dp, cards)
}

/**
 * The image is cropped to a 1.76744 width-to-height ratio, so a 152 dp wide card shows an image
 * about 86 dp tall. Below it sit the icon and two lines of text.
 */
@Composable
fun FavoriteCompetitionCard(modifier: Modifier, competition: Competition, onClick: () -> Unit) {
    SquareCard(
        modifier = modifier,
        elevation = 4.dp,
        onClick = { onClick() }
    ) {
        Column {
            // A placeholder shows while imageUrl loads, and an error drawable replaces it if
            // loading fails. The crossfade smooths the swap.
            AsyncImage(
                modifier = Modifier.aspectRatio(1.76744f),
                model = competition.imageUrl,
                configure = {
                    crossfade(true)
                    placeholder(CommonR.drawable.image_placeholder)
                    error(CommonR.drawable.image_error)
                },
                contentScale = ContentScale.Crop,
                contentDescription = ""
            )
            Row(modifier = Modifier.padding(start = 8.dp)) {
                // The icon is resolved from the competition id only, at 20 by 20 dp, and centered
                // vertically against the text column.
                CompetitionIcon(
                    Modifier
                        .width(20.dp)
                        .height(20.dp)
                        .align(Alignment.CenterVertically),
                    competition.id
                )
                Column(modifier = Modifier.padding(8.dp)) {
                    // The name and the full roundTitle are each clipped to one line with an
                    // ellipsis. The deep link, by contrast, uses roundTitleShort.
                    Text(
                        text = competition.name,
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.h6
                    )
                    Text(
                        text = competition.roundTitle,
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}
