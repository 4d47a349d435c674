package refresh

import androidx.compose.runtime.compositionLocalOf

/** Whether the match details pages take a pull to refresh; true unless a screen provides false. */
val LocalPullRefreshEnabled = compositionLocalOf { true }
