/*
 * Draws a fixed-height column of top competitions whose rows expand in or shrink out as each
 * AnimatedItem's target visibility changes. Each row is a swipeable card. A start swipe opens the
 * competition's notification deep link, and an end swipe toggles the favourite through
 * LeaguesViewModel. A divider separates the rows but is left off the last one.
 */
package homefeature.leagues

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.lazylist.AnimatedItem
import app.lazylist.DeepLinks
import com.belderex.core.models.coredata.Competition
import com.belderex.homefeature.R
import com.belderex.homefeature.viewmodels.LeaguesViewModel
import ui.basics.Divider
import ui.basics.SquareCard
import ui.basics.SwipeContainer
import ui.basics.WithinBounds
import app.ui.pager.LocalNavController
import theme.AppTheme

/**
 * The caller supplies the height; it is not derived from the list size.
 */
@Composable
internal fun TopLeaguesSection(
    list: List<AnimatedItem<Competition>>,
    height: Dp
) {
    Column(Modifier.height(height).fillMaxWidth()) {
        // Keying by competition id lets each row keep its animation state when the list is
        // reordered or shortened, instead of following its position.
        list.forEachIndexed { index, item ->
            key(item.item.id) {
                // Passing targetState makes a row animate toward the visibility it is moving to,
                // not the one currently shown.
                TopLeagueItem(
                    index = index,
                    comp = item.item,
                    isListVisible = item.visibility.targetState,
                    lastIndex = list.lastIndex
                )
            }
        }
    }
}

/**
 * The enter and exit animations share fadeTweenSpec and both grow or shrink from the top edge.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun TopLeagueItem(
    index: Int,
    comp: Competition,
    isListVisible: Boolean,
    lastIndex: Int,
    nav: NavController = LocalNavController.current.navController,
    leaguesVm: LeaguesViewModel = hiltViewModel(),
) = AnimatedVisibility(
    isListVisible,
    enter = expandVertically(fadeTweenSpec(), Alignment.Top),
    exit = shrinkVertically(fadeTweenSpec(), Alignment.Top)
) {
    // Uses the same 68.dp as the card height below, so the two values should change together.
    WithinBounds(maxHeight = 68.dp) {
        // The start action always navigates, but its icon shows only when the competition has team
        // settings. Both backgrounds use one grey chosen by the light or dark theme.
        SwipeContainer(
            startAction = { nav.navigate(DeepLinks.competitionNotificationsPath(comp.id)) },
            endAction = { leaguesVm.changeFavorite(comp) },
            // -1 leaves the first swipe action without an icon
            startIcon = if (comp.hasTeamSettings) R.drawable.ic_settings else -1,
            endIcon = R.drawable.ic_favorite,
            startBackground = Color(if (MaterialTheme.colors.isLight) 0xFF9E9E9E else 0xFF737475),
            endBackground = Color(if (MaterialTheme.colors.isLight) 0xFF9E9E9E else 0xFF737475),
            startThreshold = AppTheme.colors.swipeIconPrimary,
            endThreshold = AppTheme.colors.swipeIconSecondary,
        ) {
            SquareCard(Modifier.fillMaxWidth().height(68.dp)) {
                // expanded and isFavorite are passed as constants, so this row never reflects
                // either state from here.
                LeagueCompetition(
                    competition = comp,
                    expanded = false,
                    isFavorite = false,
                    clickable = true
                )
                // With three items lastIndex is 2, so rows 0 and 1 get a divider at the card's
                // bottom centre and row 2 does not.
                if (index != lastIndex) Divider(Modifier.align(Alignment.BottomCenter))
            }
        }
    }
}
