package com.belderex.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import app.lazylist.AnimatedItem

/**
 * Lays out the items of an animated list state (see updateAnimatedItemsState): each item enters
 * and leaves with the given transitions as its visibility state changes.
 */
fun <T> LazyListScope.animatedItemsIndexed(
    items: List<AnimatedItem<T>>,
    enterTransition: EnterTransition,
    exitTransition: ExitTransition,
    key: ((item: T) -> Any)? = null,
    contentType: (item: T) -> Any? = { null },
    itemContent: @Composable LazyItemScope.(index: Int, item: T) -> Unit,
) {
    itemsIndexed(
        items,
        key = if (key != null) { _, item -> key(item.item) } else null,
        contentType = { _, item -> contentType(item.item) },
    ) { index, item ->
        AnimatedVisibility(
            visibleState = item.visibility,
            enter = enterTransition,
            exit = exitTransition,
        ) {
            itemContent(index, item.item)
        }
    }
}
