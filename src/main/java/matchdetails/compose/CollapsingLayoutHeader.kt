/*
 * Draws the collapsing top bar of the match details screen, with its height set between a
 * collapsed and an expanded value by the fraction read from LocalExpandedFraction. A column stacks
 * a box holding the 56dp toolbar row and the match header, then a penalties row that slides in and
 * out, then a tab row that appears only when there is more than one page. Both heights come from
 * CoachesCardLayoutState and are animated, so a change in that state glides instead of jumping.
 * Refresh and tab taps go back to the caller as page indices, and the pager itself is never
 * scrolled here.
 */
package matchdetails.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.max
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import app.appbar.RefreshAction
import app.ui.pager.LocalNavController
import com.belderex.core.DrawableResources
import com.belderex.core.models.Match
import matchdetails.penalties.PenaltiesRow
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import ui.basics.CyreZaTab as AppTab
import matchdetails.compose.MatchDetailsPage as MatchDetailTab
import app.ui.pager.localDp
import androidx.compose.runtime.CompositionLocalProvider
import ui.basics.CyreZaTabRow as AppTabRow
import theme.AppTheme
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

/**
 * Rectangle covering only the lower half of the bounds, so the header's shadow is drawn below it only.
 */
private val RectangleShape: Shape = object : Shape {
    // Example: a 360x40 size gives a rect from y=0 to 40, and moving its top by half the height to
    // y=20 leaves an outline covering y=20..40.
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val rect = size.toRect()
        return Outline.Rectangle(rect.copy(top = rect.top + rect.height / 2f))
    }

    override fun toString(): String = "RectangleShape"
}

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun CollapsingLayoutHeader(
    modifier: Modifier = Modifier,
    collapsingHeaderDetails: CoachesCardLayoutState,
    expanded: Boolean,
    match: Match?,
    pagerState: PagerState,
    pages: List<MatchDetailTab>,
    onRefresh: (Int) -> Unit, refreshing: Boolean,
    onTabSelected: (Int) -> Unit,
    model: MatchDetailsViewModel = viewModel(),
    navController: NavController = LocalNavController.current.navController,
) {

    val density = LocalDensity.current
    val context = LocalContext.current
    val statusBarPadding = WindowInsets.statusBars.asPaddingValues()
    // The larger of the system's status bar dimension and the status bar inset
    val statusbarHeight by remember {
        derivedStateOf {
            // Taking the larger value means that with a resource height of 24dp and an inset of
            // 0dp, the top padding is still 24dp.
            max(
                density.run {
                    context.resources
                        .getDimensionPixelSize(
                            context.resources.getIdentifier(
                                "status_bar_height",
                                "dimen",
                                "android"
                            )
                        )
                        .toDp()
                },
                statusBarPadding.calculateTopPadding()
            )
        }
    }
    // A new expandedHeight animates from the previous value instead of jumping, and the height
    // lerp below follows that animated value.
    val appBarMaxHeight by animateDpAsState(collapsingHeaderDetails.expandedHeight)
    val appBarMinHeight by animateDpAsState(collapsingHeaderDetails.collapsedHeight)

    // Shadow and background come before the padding, so they also cover the status bar strip. The
    // height comes after the padding, so it sizes only the content below it, e.g. min 56dp, max
    // 200dp and fraction 0.5 give 128dp plus the status bar.
    Column(
        modifier = modifier
            .shadow(2.dp, RectangleShape, clip = false)
            .background(MaterialTheme.colors.surface)
            .padding(top = statusbarHeight)
            .height(lerp(appBarMinHeight, appBarMaxHeight, LocalExpandedFraction.current))
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        // The weight gives this box whatever height the penalties row and the tab row leave over.
        Box(modifier = Modifier.weight(1f)) {
            Row(
                modifier =
                Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val backIcon = rememberAsyncImagePainter(DrawableResources.ic_back)
                // The interaction source is remembered, so the ripple state lasts across
                // recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                Image(
                    painter = backIcon,
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple(bounded = false),
                            onClick = {
                                model.analytics.track("go_back")
                                navController.popBackStack()
                                model.aatKitService.isReady("back-button")
                            }
                        )
                        .padding(start = 16.dp, end = 16.dp)
                        .fillMaxHeight()
                        .width(24.dp),
                    colorFilter = ColorFilter.tint(AppTheme.colors.toolbarContent)
                )
                // This empty weighted box pushes the refresh action to the trailing edge.
                Box(modifier = Modifier.weight(1f))
                RefreshAction(refreshing, AppTheme.colors.toolbarContent) {
                    // Passing the current page lets the caller refresh only the tab that is
                    // showing.
                    onRefresh(pagerState.currentPage)
                }
            }
            // With no match loaded, only the toolbar row is drawn. With fraction 0 the header
            // starts at the top of the box, overlapping the toolbar row, and with fraction 1 it
            // starts 56dp down.
            if (match != null) {
                // Pushed below the toolbar row as the header expands
                MatchDetailsHeader(
                    Modifier
                        .fillMaxHeight()
                        .padding(top = 56.dp * LocalExpandedFraction.current),
                    collapsingHeaderDetails,
                    LocalExpandedFraction.current,
                    match,
                )
            }
        }

        // This visibility follows the expanded flag, not the fraction, so the row can be showing
        // while the header is partly collapsed.
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            PenaltiesRow(collapsingHeaderDetails)
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (pages.size > 1) 38.dp else 0.dp)
        ) {
            if (pages.size > 1) {
                // localDp is set to 0dp only inside the tab row. A tab tap calls onTabSelected
                // with its index and does not move the pager, so the highlight changes only once
                // the caller updates pagerState.currentPage.
                CompositionLocalProvider(localDp provides 0.dp) { AppTabRow(
                    selectedTabIndex = pagerState.currentPage,
                    pagerState = pagerState,
                ) { _ ->
                    pages.forEachIndexed { index, page ->
                        AppTab(
                            index == pagerState.currentPage,
                            { onTabSelected(index) },
                            stringResource(page.titleRes),
                        )
                    }
                } }
            }
        }
    }
}
