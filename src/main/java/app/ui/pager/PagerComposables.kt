/*
 * Wraps the Accompanist HorizontalPager so that page content can read two composition locals: the
 * page the pager is on, or is heading to while scrolling, and the index of the page being
 * composed. HorizontalPagerWithProvider passes its parameters straight to HorizontalPager inside
 * CurrentPageProvider. CurrentPageProvider derives the page from the shared PagerState and
 * provides CurrentPageLocal. Each page lambda then provides PagerIndexLocal before calling
 * content. A page can compare the two values to tell whether it is the one shown.
 */
package app.ui.pager

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerDefaults
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import dev.chrisbanes.snapper.ExperimentalSnapperApi

/**
 * CompositionLocal to keep the current pager page.
 */
val CurrentPageLocal = compositionLocalOf { 0 }

/**
 * CompositionLocal with the index of the page being composed inside the pager.
 */
val PagerIndexLocal = compositionLocalOf { 0 }

/**
 * Draws content with providing CompositionLocal with the current pager page.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun CurrentPageProvider(pagerState: PagerState, content: @Composable () -> Unit) {
    // derivedStateOf makes readers update only when the chosen page number changes, not on every
    // scroll offset change during a swipe.
    val currentPage = remember {
        derivedStateOf {
            // While scrolling, targetPage is used, so the value switches to the destination at
            // once; swiping from page 2 towards 3 yields 3 before the pager settles.
            if (!pagerState.isScrollInProgress) {
                pagerState.currentPage
            } else {
                pagerState.targetPage
            }
        }
    }
    // Reading value here ties this provider to the derived state, so every consumer of
    // CurrentPageLocal recomposes when the page changes.
    CompositionLocalProvider(CurrentPageLocal provides currentPage.value) {
        content()
    }
}

/**
 * Simple HorizontalPager function which provides the current pager page.
 */
@OptIn(ExperimentalPagerApi::class, ExperimentalSnapperApi::class)
@Composable
fun HorizontalPagerWithProvider(
    pageCount: Int,
    modifier: Modifier = Modifier,
    pagerState: PagerState = rememberPagerState(),
    reverseLayout: Boolean = false,
    pageSpacing: Dp = 0.dp,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    flingBehavior: FlingBehavior = PagerDefaults.flingBehavior(
        state = pagerState,
        endContentPadding = contentPadding.calculateEndPadding(LayoutDirection.Ltr),
    ),
    key: ((Int) -> Any)? = null,
    userScrollEnabled: Boolean = true,
    content: @Composable PagerScope.(page: Int) -> Unit,
) {
    Box {
        CurrentPageProvider(pagerState) {
            HorizontalPager(
                count = pageCount,
                modifier = modifier,
                state = pagerState,
                reverseLayout = reverseLayout,
                itemSpacing = pageSpacing,
                contentPadding = contentPadding,
                verticalAlignment = verticalAlignment,
                flingBehavior = flingBehavior,
                key = key,
                userScrollEnabled = userScrollEnabled,
            ) { page ->
                CompositionLocalProvider(PagerIndexLocal provides page) {
                    content(page)
                }
            }
        }
    }
}
