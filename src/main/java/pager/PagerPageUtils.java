/*
 * Derives whether a page is active, and its fade alpha, from a pager state's x() page, T() page
 * and y() offset. Both methods use the same ±0.5 offset thresholds. The x() page keeps the state
 * until the offset passes half toward T(), and the T() page takes it over past that point.
 */
package pager;

import a0.y_2;

import ik.s_2;

public abstract class PagerPageUtils {
    public static final boolean isPageActive(y_2 pagerState, int page) {
        s_2.j(pagerState, "pagerState");
        // True under the same conditions in which getPageAlpha computes a value, rather than
        // returning 0 through one of its guards.
        return (pagerState.x() == page && (pagerState.y() == 0.0f || pagerState.T() == page || (pagerState.x() > pagerState.T() && pagerState.y() > -0.5f) || (pagerState.x() < pagerState.T() && pagerState.y() < 0.5f))) || (pagerState.T() == page && ((pagerState.T() > pagerState.x() && pagerState.y() > 0.5f) || (pagerState.T() < pagerState.x() && pagerState.y() < -0.5f)));
    }

    // Alpha of the given page derived from the pager's page offset
    public static final float getPageAlpha(y_2 pagerState, int page) {
        float abs;
        s_2.j(pagerState, "pagerState");
        if (pagerState.x() == page) {
            if (pagerState.y() == 0.0f) {
                return 1.0f;
            }
            if (pagerState.T() == page) {
                abs = Math.abs(pagerState.y());
                // Alpha falls linearly from 1 at offset 0 to 0 at a magnitude of 0.5. For example,
                // an offset of 0.2 gives 1 - 0.4 = 0.6.
                return 1.0f - abs / 0.5f;
            }
            if (pagerState.x() > pagerState.T() && pagerState.y() > -0.5f) {
                abs = Math.abs(pagerState.y());
                return 1.0f - abs / 0.5f;
            }
            if (pagerState.x() < pagerState.T() && pagerState.y() < 0.5f) {
                abs = Math.abs(pagerState.y());
                return 1.0f - abs / 0.5f;
            }
        }
        // Any page that is neither x() nor T() is fully transparent.
        if (pagerState.T() != page) {
            return 0.0f;
        }
        float offset;
        if (pagerState.T() > pagerState.x() && pagerState.y() > 0.5f) {
            offset = pagerState.y();
        } else {
            if (pagerState.T() >= pagerState.x() || !(pagerState.y() < -0.5f)) {
                return 0.0f;
            }
            offset = Math.abs(pagerState.y());
        }
        // For the T() page, alpha rises as the offset magnitude goes from 0.5 to 1. For example, y
        // = 0.8 gives 1 - 0.2/0.5 = 0.6, and y = 1 gives 1.
        abs = 1.0f - offset;
        return 1.0f - abs / 0.5f;
    }
}
