/*
 * Renders a cup schedule. Entries whose cardType is "group" become cards in a grid, and entries
 * whose cardType is "finals" with a non-null finals list each become one card listing those
 * finals. CupSchedule only splits and orders the input, while GroupCard and FinalListItem draw
 * single entries. Those two read the NavController and a UniversalListViewModel from composition
 * locals, so they must run under providers of LocalNavController and LocalViewModelStoreOwner.
 * Every tap sets the analytics last origin to "home" and then navigates to a route built by
 * DeepLinks.
 */
package app.homefeature.cup

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.lazylist.DeepLinks
import icons.AppIcons
import app.resources.DefaultIcons
import theme.AppTheme
import app.ui.pager.localDp
import app.ui.pager.LocalNavController
import com.belderex.core.ResString
import com.belderex.core.models.CupFinal
import com.belderex.core.models.MatchSchedule
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.basics.Grid
import ui.basics.Divider as ListDivider
import ui.basics.SimpleListItem
import ui.basics.SquareCard
import ui.basics.TeamIcon
import ui.painter.rememberPainter
import ui.viewmodel.rememberViewModelFactory

@Composable
fun CupSchedule(schedule: List<MatchSchedule>) {
    // Two grid columns while no width is reported, three otherwise
    val columns = if (localDp.current == 0.dp) 2 else 3
    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Group entries keep their input order. cardType is compared exactly, so any other value,
        // such as "Group", is skipped here and by the finals filter. An empty schedule gives an
        // empty grid and no finals cards.
        Grid(
            columns = columns,
            spacing = 8.dp,
            items = schedule.filter {
                it.cardType == "group"
            }.map { item ->
                @Composable {
                    GroupCard(schedule = item)
                }
            }
        )
        // Finals cards are drawn after the grid, one per matching entry. Because of the null check
        // in this filter, the let below always runs, so every card shows its title.
        schedule.filter { it.cardType == "finals" && it.finals != null }.forEach { schedule ->
            SquareCard(
                modifier = Modifier.padding(horizontal = 8.dp),
                elevation = 4.dp
            ) {
                Column {
                    schedule.finals?.let { items ->
                        Text(
                            text = schedule.title,
                            style = MaterialTheme.typography.h6.copy(
                                fontSize = 18.sp
                            ),
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp)
                        )
                        // Dividers go only between rows: three finals draw item, divider, item,
                        // divider, item, and a single final draws no divider.
                        items.forEachIndexed { index, item ->
                            if (index != 0) {
                                ListDivider()
                            }
                            FinalListItem(final = item)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one tappable row for a final, with its title, formattedTimes as the subtitle, and an icon
 * chosen by roundId. A tap opens the route from DeepLinks.cupFinalPath for roundNumber.
 */
@Composable
fun FinalListItem(
    final: CupFinal
) {
    val navController = LocalNavController.current.navController
    // checkNotNull throws IllegalStateException with this message when no owner is provided, so
    // the problem shows up here rather than inside viewModel.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // viewModel with the same owner and no key returns the instance already stored for this class.
    // So every row and group card under one owner shares one UniversalListViewModel, and the
    // factory is used only when none exists yet.
    val viewModel: UniversalListViewModel = viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = rememberViewModelFactory(viewModelStoreOwner)
    )
    // Only the four listed roundIds get their own icon. Any other id falls back to the default
    // icon.
    val drawable = when (final.roundId) {
        5301 -> AppIcons.round5301
        5302 -> AppIcons.round5302
        5303 -> AppIcons.round5303
        5304 -> AppIcons.round5304
        else -> DefaultIcons.ic_default
    }
    SimpleListItem(
        modifier = Modifier.clickable {
            // The origin is recorded before navigate is called, in the same order as every other
            // tap handler in this file.
            viewModel.analytics.setLastOrigin("home")
            navController.navigate(
                route = DeepLinks.cupFinalPath(final.roundNumber.toInt())
            )
        },
        title = final.title,
        subtitle = final.formattedTimes,
        leading = {
            Image(
                painter = rememberPainter(drawable),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                // Round 5305 keeps the icon's own colours
                colorFilter = if (final.roundId == 5305) null else {
                    // Every round other than 5305 is tinted with onSurface, including rows that
                    // use the fallback icon, so the icon follows the theme colours.
                    ColorFilter.tint(color = AppTheme.colors.onSurface)
                }
            )
        },
        trailing = {}
    )
}

/**
 * Draws the card for one group entry: its title, a row of team icons spread across the width, and
 * two labels that open the group route with active set to false or true.
 */
@Composable
fun GroupCard(
    schedule: MatchSchedule
) {
    val navController = LocalNavController.current.navController
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val viewModel: UniversalListViewModel = viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = rememberViewModelFactory(viewModelStoreOwner)
    )
    SquareCard(
        elevation = 4.dp
    ) {

        // Tapping anywhere on the card opens the group with active = false, the same as the
        // "open group" label.
        Column(
            modifier = Modifier.clickable {
                viewModel.analytics.setLastOrigin("home")
                navController.navigate(
                    route = DeepLinks.cupGroupPath(
                        title = schedule.title,
                        competitionId = schedule.groupNumber.toInt(),
                        active = false
                    )
                )
            }.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(16.dp))
            Text(
                text = schedule.title,
                style = MaterialTheme.typography.h6.copy(
                    fontSize = 18.sp
                )
            )
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // A null teams list leaves this row empty. With SpaceBetween, the first and last
                // icons sit at the padded edges, so four icons get three equal gaps.
                schedule.teams?.forEach { item ->
                    TeamIcon(
                        modifier = Modifier.size(28.dp),
                        id = item.id.toInt()
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // This label has its own clickable, so a tap on it is handled here rather than by
                // the card's clickable. Both send the same route.
                Text(
                    text = stringResource(ResString.openGroup),
                    style = MaterialTheme.typography.body1.copy(
                        color = AppTheme.colors.onSurface
                    ),
                    modifier = Modifier.clickable {
                        viewModel.analytics.setLastOrigin("home")
                        navController.navigate(
                            route = DeepLinks.cupGroupPath(
                                title = schedule.title,
                                competitionId = schedule.groupNumber.toInt(),
                                active = false
                            )
                        )
                    }.padding(16.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The weight takes the space left over in the row, which pushes the second label
                // toward the row's end.
                Spacer(Modifier.weight(1f))
                // This is the only place that opens the group with active = true.
                Text(
                    text = stringResource(ResString.openFinished),
                    style = MaterialTheme.typography.body1.copy(
                        color = AppTheme.colors.onSurface
                    ),
                    modifier = Modifier
                        .clickable {
                            // Apart from active being true, this handler matches the other two in
                            // this card: same title, same competitionId, same origin recorded
                            // first.
                            viewModel.analytics.setLastOrigin("home")
                            navController.navigate(
                                route = DeepLinks.cupGroupPath(
                                    title = schedule.title,
                                    competitionId = schedule.groupNumber.toInt(),
                                    active = true
                                )
                            )
                        }
                        .padding(16.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

        }
    }
}
