/*
 * Shows a horizontal pager with one page per entry of pages, choosing each page's composable by
 * the entry at that position. Every page gets the same titleRes. The details, events, lineup and
 * stats pages also get route, while the table page instead receives index through LocalIndex.
 */
package matchdetails.compose

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.pager.HorizontalPagerWithProvider
import app.ui.pager.LocalIndex
import norverix.compose.TablesScreen
import matchdetails.ticker.TickerPage

@Composable
fun MatchDetailsPager(
    pagerState: PagerState,
    pages: List<MatchDetailsPage>,
    titleRes: Int,
    route: Long,
    index: Int,
) {
    // The page lambda looks up its entry with pages[page], so the order of the list sets the order
    // of the pages.
    HorizontalPagerWithProvider(pages.size, pagerState = pagerState, pageSpacing = 8.dp) { page ->
        when (pages[page]) {
            MatchDetailsPage.Details -> DetailsPage(titleRes, route)
            MatchDetailsPage.Events -> TickerPage(
                titleRes,
                route
            )

            MatchDetailsPage.Lineup -> LineUpPage(Modifier, titleRes, route)
            MatchDetailsPage.Table -> {
                // The table screen reads its position from LocalIndex
                CompositionLocalProvider(LocalIndex provides index) {
                    TablesScreen(titleRes)
                }
            }

            MatchDetailsPage.Stats -> StatisticsPage(
                titleRes,
                route
            )

            else -> {}
        }
    }
}
