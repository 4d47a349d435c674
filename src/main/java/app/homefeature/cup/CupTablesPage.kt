package app.homefeature.cup

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import app.lazylist.ScreenTracker
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.R2

sealed class CupTablesPage : ScreenTracker() {

    object Groups : CupTablesPage() {
        override val depth: Int = R2.resIdB
        val screenName = "cup_all_groups_standings"

        /**
         * Set only by Content, so onStart, onStop and trackPage do nothing until the page has been
         * composed.
         */
        private var viewModel: TableViewModel? = null

        @Composable
        override fun Content() {
            // Reassigned on every composition; this object keeps the last instance composed.
            viewModel = hiltViewModel<TableViewModel>()
        }

        override fun onStart() {
            viewModel?.onPageStart()
        }

        override fun onStop() {
            viewModel?.onPageStop()
        }

        // A blank origin falls back to the last origin known to the analytics.
        override fun trackPage(origin: String) {
            viewModel?.let { vm ->
                val analytics = vm.analytics ?: return
                val effectiveOrigin = origin.ifBlank { analytics.lastOrigin }
                // A null or false extendedTable both report "default".
                val mode = if (viewModel?.extendedTable?.value == true) "extended" else "default"
                analytics.trackScreen(
                    screenName,
                    effectiveOrigin,
                    screenType = 4100,
                    mode = mode
                )
            }
        }
    }

    object Scorers : CupTablesPage() {
        override val depth: Int = R2.resIdLowerX
        val screenName = "cup_all_groups_scorers"

        /**
         * Null until Content runs, so the timer and tracking calls are skipped before then.
         */
        private var viewModel: ScorersViewModel? = null

        @Composable
        override fun Content() {
            viewModel = hiltViewModel<ScorersViewModel>()
        }

        override fun onStart() {
            viewModel?.stopTimer()
        }

        override fun onStop() {
            viewModel?.startTimer()
        }

        // A blank origin falls back to the last origin known to the analytics.
        override fun trackPage(origin: String) {
            viewModel?.let { vm ->
                val analytics = vm.analytics ?: return
                val effectiveOrigin = origin.ifBlank { analytics.lastOrigin }
                analytics.trackScreen(
                    screenName,
                    effectiveOrigin,
                    screenType = 4100
                )
            }
        }
    }
}
