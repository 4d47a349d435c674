/*
 * Builds a PagerState resting on page 1 and checks that only that page counts: isPageActive is
 * true for page 1 alone, and pageVisibilityFraction is 1f for it and 0f for page 2.
 */
package ui.pager

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A pager at rest shows only its current page. */
@OptIn(ExperimentalPagerApi::class)
class PagerUtilsTest {

    @Test
    fun atRestOnlyTheCurrentPageIsActiveAndVisible() {
        val state = PagerState(currentPage = 1)

        assertTrue(isPageActive(state, 1))
        assertFalse(isPageActive(state, 0))
        assertEquals(1f, pageVisibilityFraction(state, 1))
        assertEquals(0f, pageVisibilityFraction(state, 2))
    }
}
