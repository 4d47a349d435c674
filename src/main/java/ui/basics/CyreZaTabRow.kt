/*
 * Tab and tab-row composables built on Material Tab and ScrollableTabRow, with the app's surface,
 * onSurface and primary colors and no divider. CyreZaTab shows either a text label or custom
 * content. CyreZaTabRow lays out the caller's tabs and picks how the indicator is placed. With no
 * pager it sits under selectedTabIndex. With a PagerState, indicatorOffset moves it between the
 * current and target tabs as the pager scrolls, and a spring animation smooths its horizontal
 * offset.
 */
package ui.basics

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import app.ui.pager.localDp
import theme.CyreZaTheme
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A non-blank text always wins: content is invoked only when text is blank, so passing both shows
 * just the text.
 */
@Composable
fun CyreZaTab(
    selected: Boolean,
    onClick: () -> Unit,
    text: String = "",
    content: @Composable (() -> Unit)? = null,
    icon: @Composable (() -> Unit)? = null
) {
    Tab(
        selected = selected,
        onClick = onClick,
        modifier = Modifier.padding(0.dp),
        text = {
            if (text.isNotBlank()) {
                Text(
                    text = text,
                    style = MaterialTheme.typography.button
                )
            } else {
                content?.invoke()
            }
        },
        icon = icon,
        selectedContentColor = MaterialTheme.colors.onSurface,
        unselectedContentColor = MaterialTheme.colors.onSurface.copy(alpha = 0.56f)
    )
}

@Composable
fun CyreZaTabRow(
    modifier: Modifier = Modifier,
    selectedTabIndex: Int,
    elevation: Dp = 5.dp,
    pagerState: PagerState? = null,
    tabs: @Composable (selectedTabIndex: Int) -> Unit,
) {
    val contentPadding = localDp.current

    ScrollableTabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier
            .height(38.dp)
            .shadow(elevation = elevation),
        backgroundColor = MaterialTheme.colors.surface,
        edgePadding = contentPadding,
        indicator = { tabPositions ->
            if (pagerState == null) {
                // The indicator jumps straight to the selected tab; selectedTabIndex must be a
                // valid index into tabPositions or this lookup throws.
                TabRowDefaults.Indicator(
                    Modifier
                        .tabIndicatorOffset(tabPositions[selectedTabIndex])
                        .padding(start = 16.dp, end = 16.dp),
                    height = 3.dp,
                    color = CyreZaTheme.colors.primary
                )
            } else {
                // The pager's scroll state sets the position here, so selectedTabIndex does not
                // move this indicator.
                TabRowDefaults.Indicator(
                    Modifier
                        .indicatorOffset(pagerState, tabPositions)
                        .padding(start = 16.dp, end = 16.dp),
                    height = 3.dp,
                    color = CyreZaTheme.colors.primary
                )
            }
        },
        // remove the divider
        divider = {
            Box(Modifier.size(0.dp).background(Color.Transparent))
        },
        tabs = {
            tabs(selectedTabIndex)
        }
    )
}

/**
 * Builds the indicator modifier from the pager's current page, target page and scroll offset,
 * clamping or skipping indices that fall outside tabPositions.
 */
@OptIn(ExperimentalPagerApi::class)
fun Modifier.indicatorOffset(
    pagerState: PagerState,
    tabPositions: List<TabPosition>,
): Modifier = composed {
    // If there are no pages, nothing to show
    if (pagerState.pageCount == 0) return@composed this

    // Clamped so a pager with more pages than tabs does not throw; with 5 tabs and currentPage 7
    // this picks tab 4.
    val currentTabPosition = tabPositions[min(tabPositions.lastIndex, pagerState.currentPage)]
    // Null when the target page has no tab, which sends control to the else branch below.
    val previousTabPosition = tabPositions.getOrNull(pagerState.targetPage)

    val indicatorWidth: Dp
    val indicatorOffset: Dp
    if (previousTabPosition != null) {
        val targetPage = pagerState.targetPage
        // The offset is spread over the page distance, with a divisor of at least 1 so it never
        // divides by zero; current 1, target 3, offset 0.5 gives fraction 0.25.
        val fraction = abs(
            pagerState.currentPageOffset /
                max(
                    abs(targetPage - pagerState.currentPage),
                    1
                )
        )

        // Slides the left edge from the current tab toward the target tab in proportion to
        // fraction.
        indicatorOffset = lerp(
            currentTabPosition.left,
            previousTabPosition.left,
            fraction
        )

        // abs keeps the interpolated width from going negative.
        indicatorWidth = abs(lerp(
            currentTabPosition.width,
            previousTabPosition.width,
            fraction
        ).value).dp
    } else {
        // Without a target tab, the indicator stays on the current tab.
        indicatorOffset = currentTabPosition.left
        indicatorWidth = currentTabPosition.width
    }

    // animate indicator offset
    val animatedIndicatorOffset by animateDpAsState(
        targetValue = indicatorOffset,
        animationSpec = spring(stiffness = 1500f)
    )

    // Spanning the full width and then aligning to the start makes the offset measured from the
    // row's start edge; only the offset is animated, so width changes take effect at once.
    this
        .fillMaxWidth()
        .wrapContentSize(Alignment.CenterStart)
        .offset(x = animatedIndicatorOffset)
        .width(indicatorWidth)
}
