package ui.basics

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

object CustomSwipeRefreshContent {
    @Composable
    fun drawCustomSwipeRefresh(state: h8.i_2, padding: Dp) {
        h8.e_2.a(state, padding)
    }
}
