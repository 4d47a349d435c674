package ui.pager

import g8.f_2
import kotlin.math.abs

/**
 * 페이지가 활성 상태인지 반환하는 함수
 * @param pagerState HorizontalPager의 상태
 * @param page 현재 페이지
 * @return 페이지가 활성 상태인 경우 true, 아닌 경우 false
 */
fun isPageActive(pagerState: f_2, page: Int): Boolean {
    // 페이지가 offscreen에 있는 경우를 제외하고, 페이지가 활성 상태인 경우에 대한 조건
    // Check if the page is in an active state
    if (pagerState.i() == page) {
        // When k() is exactly 0 the page that i() returns counts as active, whatever r() returns.
        if (pagerState.k() == 0f) {
            return true
        }
        if (pagerState.r() == page) {
            return true
        }
        // The 0.5 limits split activity between the pages from i() and r(), so at most one of the
        // two counts as active at any k().
        if (pagerState.i() > pagerState.r() && pagerState.k() > -0.5) {
            return true
        }
        if (pagerState.i() < pagerState.r() && pagerState.k() < 0.5f) {
            return true
        }
    }
    // 페이지가 offscreen에 있는 경우에 대한 조건
    // Check if the page is currently offscreen and scrolling towards "me"
    if (pagerState.r() == page ) {
        if (pagerState.r() > pagerState.i() && pagerState.k() > 0.5f) {
            return true
        }
        if (pagerState.r() < pagerState.i() && pagerState.k() < -0.5f) {
            return true
        }
    }

    // Any page other than the ones i() and r() return is never active.
    return false
}

/**
 * 페이지가 보이는 비율을 반환하는 함수
 * @param pagerState HorizontalPager의 상태
 * @param page 현재 페이지
 * @return 페이지가 보이는 비율
 */
fun pageVisibilityFraction(
    pagerState: f_2,
    page: Int
): Float {
    return when {
        pagerState.i() == page -> {
            when {
                pagerState.k() == 0f -> 1f
                // Example: k() = 0.25 gives 1 - 0.25 / 0.5 = 0.5. At |k()| = 0.5 the fraction
                // reaches 0.
                pagerState.r() == page -> 1f - (abs(pagerState.k()) / 0.5f)
                pagerState.i() > pagerState.r() && pagerState.k() > -0.5 ->
                    1f - (abs(pagerState.k()) / 0.5f)
                pagerState.i() < pagerState.r() && pagerState.k() < 0.5f ->
                    1f - (pagerState.k() / 0.5f)
                else -> 0f
            }
        }
        pagerState.r() == page -> {
            when {
                pagerState.r() > pagerState.i() && pagerState.k() > 0.5f ->
                    1f - (1f - pagerState.k()) / 0.5f
                pagerState.r() < pagerState.i() && pagerState.k() < -0.5f ->
                    1f - (1f - abs(pagerState.k())) / 0.5f
                else -> 0f
            }
        }
        else -> 0f
    }
}
