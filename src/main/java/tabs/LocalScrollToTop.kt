package tabs

import androidx.compose.runtime.compositionLocalOf
import navigation.ScrollToTopRequests

/** Asks the list registered under [key] (navigation.ScrollToTopHandler) to scroll back to its top. */
class ScrollToTop(val key: String = "match_details") {
    fun scrollToTop(key: String = this.key) = ScrollToTopRequests.request(key)
}

val LocalScrollToTop = compositionLocalOf { ScrollToTop() }
