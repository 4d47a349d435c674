package app.ui.lists

import app.lazylist.AnimatedItem
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Calculates the diff for the given callback off the main thread.
 *
 * @param detectMoves Whether DiffUtil should attempt to report moves.
 * @param callback The diff callback to execute.
 * @return The calculated diff result.
 */
suspend fun calculateDiffResult(detectMoves: Boolean, callback: DiffUtil.Callback) = withContext(Dispatchers.IO) { DiffUtil.calculateDiff(callback, detectMoves) }

/**
 * Keeps list items together with visibility states so insertions and removals can be animated.
 */
@Composable
fun <T> updateAnimatedItemsState(
    newList: List<T>,
    key: String = "default",
    spec: FiniteAnimationSpec<Float> = spring(),
    animate: Boolean = true,
): State<List<AnimatedItem<T>>> {
    val state = remember { mutableStateOf<List<AnimatedItem<T>>>(emptyList()) }
    // While nothing is stored, including the first composition, items are shown at once, all
    // visible, with no diff or animation.
    if (state.value.isEmpty()) {
        state.value = newList.map { AnimatedItem(MutableTransitionState(true), it) }.toList()
        return state
    }
    LaunchedEffect(newList, key, newList.size) {
        if (state.value == newList) return@LaunchedEffect
        val oldList = state.value.toList()
        // Moves are not detected, so a moved item is reported as a removal plus an insertion.
        val diffResult = calculateDiffResult(false, ItemDiffCallback(oldList, newList))
        val list = oldList.toMutableList()
        // Removed items stay in the list, marked to hide, beside inserted items marked to show.
        diffResult.dispatchUpdatesTo(DiffUpdateCallback(newList, list))
        if (state.value != list) {
            state.value = list
        }
        if (animate) {
            // Used only as a delay lasting the spec, before hidden items are pruned.
            val progress = Animatable(initialValue = 1f)
            progress.animateTo(targetValue = 0f, animationSpec = spec)
        }
        state.value = state.value.filter { it.visibility.targetState }
    }
    return state
}
