package ui.basics

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

object CustomSwipeRefreshSingletons {

    /**
     * Created once inside the object, so every caller shares one lambda instance.
     */
    val contentLambda: @Composable (h8.i_2, Dp) -> Unit = { it: h8.i_2, dimens: Dp ->
        CustomSwipeRefreshContent.drawCustomSwipeRefresh(it, dimens)
    }
}
