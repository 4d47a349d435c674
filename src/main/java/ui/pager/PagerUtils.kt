package ui.pager

import com.google.accompanist.pager.PagerState
import kotlin.math.abs

/**
 * 페이지가 활성 상태인지 반환하는 함수
 * @param pagerState HorizontalPager의 상태
 * @param page 현재 페이지
 * @return 페이지가 활성 상태인 경우 true, 아닌 경우 false
 */
fun isPageActive(pagerState: PagerState, page: Int): Boolean {
    // 페이지가 offscreen에 있는 경우를 제외하고, 페이지가 활성 상태인 경우에 대한 조건
    // Check if the page is in an active state
    if (pagerState.currentPage == page) {
        // When currentPageOffset is exactly 0 the current page counts as active, whatever targetPage is.
        if (pagerState.currentPageOffset == 0f) {
            return true
        }
        if (pagerState.targetPage == page) {
            return true
        }
        // The 0.5 limits split activity between the current and the target page, so at most one of the
        // two counts as active at any offset.
        if (pagerState.currentPage > pagerState.targetPage && pagerState.currentPageOffset > -0.5) {
            return true
        }
        if (pagerState.currentPage < pagerState.targetPage && pagerState.currentPageOffset < 0.5f) {
            return true
        }
    }
    // 페이지가 offscreen에 있는 경우에 대한 조건
    // Check if the page is currently offscreen and scrolling towards "me"
    if (pagerState.targetPage == page ) {
        if (pagerState.targetPage > pagerState.currentPage && pagerState.currentPageOffset > 0.5f) {
            return true
        }
        if (pagerState.targetPage < pagerState.currentPage && pagerState.currentPageOffset < -0.5f) {
            return true
        }
    }

    // Any page other than the current and the target page is never active.
    return false
}

/**
 * 페이지가 보이는 비율을 반환하는 함수
 * @param pagerState HorizontalPager의 상태
 * @param page 현재 페이지
 * @return 페이지가 보이는 비율
 */
fun pageVisibilityFraction(
    pagerState: PagerState,
    page: Int
): Float {
    return when {
        pagerState.currentPage == page -> {
            when {
                pagerState.currentPageOffset == 0f -> 1f
                // Example: an offset of 0.25 gives 1 - 0.25 / 0.5 = 0.5. At |offset| = 0.5 the fraction
                // reaches 0.
                pagerState.targetPage == page -> 1f - (abs(pagerState.currentPageOffset) / 0.5f)
                pagerState.currentPage > pagerState.targetPage && pagerState.currentPageOffset > -0.5 ->
                    1f - (abs(pagerState.currentPageOffset) / 0.5f)
                pagerState.currentPage < pagerState.targetPage && pagerState.currentPageOffset < 0.5f ->
                    1f - (abs(pagerState.currentPageOffset) / 0.5f)
                else -> 0f
            }
        }
        pagerState.targetPage == page -> {
            when {
                pagerState.targetPage > pagerState.currentPage && pagerState.currentPageOffset > 0.5f ->
                    1f - (1f - pagerState.currentPageOffset) / 0.5f
                pagerState.targetPage < pagerState.currentPage && pagerState.currentPageOffset < -0.5f ->
                    1f - (1f - abs(pagerState.currentPageOffset)) / 0.5f
                else -> 0f
            }
        }
        else -> 0f
    }
}
