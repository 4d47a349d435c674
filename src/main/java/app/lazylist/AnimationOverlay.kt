/*
 * Draws the composable animations held by an AnimationStore, stacked in one full-size Box. It
 * recomposes whenever the store publishes a new list.
 */
package app.lazylist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier

val LocalAnimationStore = compositionLocalOf { AnimationStore() }

@Composable
fun AnimationOverlay(animationStore: AnimationStore = getAnimationStore().current) {
    // Starts from an empty list until the LiveData delivers a value.
    val animations by animationStore.getAnimations().observeAsState(emptyList())

    Box(modifier = Modifier.fillMaxSize()) {
        // Animations added later are drawn on top of earlier ones.
        animations.forEach { animation ->
            animation()
        }
    }
}

fun getAnimationStore() = LocalAnimationStore
