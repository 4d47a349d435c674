package ui.basics

import androidx.compose.runtime.Composable

object ExpandCollapseButtonSingletons {
    /**
     * Passes its receiver on as scope and its Boolean as isExpanded.
     */
    val contentLambda: @Composable r.g_2.(Boolean) -> Unit = { it ->
        ExpandCollapseButtonContent.drawExpandCollapseButton(this, it)
    }
}
