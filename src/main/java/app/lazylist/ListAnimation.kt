/*
 * Keeps a Compose state list of AnimatedItem wrappers in step with an incoming list so that
 * insertions and removals can be animated. The first call fills the state with visible items.
 * Later changes start a coroutine that diffs the saved state against the new list off the main
 * thread, applies inserts and removal marks to a copy and publishes it. It then waits one
 * animation's length and drops the hidden items.
 */
package app.lazylist

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

typealias SDiffCallback = DiffUtil.Callback

/**
 * Runs the diff on the Default dispatcher, so large lists are not diffed on the calling thread.
 */
suspend fun calculateDiff(detectMoves: Boolean, callback: SDiffCallback) =
    withContext(Dispatchers.Default) { DiffUtil.calculateDiff(callback, detectMoves) }

/**
 * State for list animations. Changes to the list are diffed with [DiffUtil] into a transient mutable list,
 * which is then pushed into the state.
 *
 * Removed items are only marked as invisible and are filtered out of the state afterwards.
 */
@Composable
fun <T> updateAnimatedItemsState(newList: List<T>, key: String = "default", animationSpec: AnimationSpec<Float> = spring(), detectMoves: Boolean = true): State<List<AnimatedItem<T>>> {
    val state = remember { mutableStateOf<List<AnimatedItem<T>>>(emptyList())}
    if (state.value.isEmpty()) {
        // With no prior state, every item starts already visible, so the first list shows without
        // an enter transition.
        state.value = newList.map { AnimatedItem(MutableTransitionState(true), it) }.toList()
        return state
    }
    // A change to any key cancels a running effect, including its wait below, and diffs again from
    // the current state.
    LaunchedEffect(newList, key, newList.size) {
        if (state.value == newList) return@LaunchedEffect
        val savedList = state.value.toList()
        val result = calculateDiff(detectMoves = false, object : DiffUtil.Callback() {
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = savedList[oldItemPosition].item == newList[newItemPosition]

            override fun getOldListSize(): Int = savedList.size

            override fun getNewListSize(): Int = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = savedList[oldItemPosition].item == newList[newItemPosition]
        })

        val list = savedList.toMutableList()
        result.dispatchUpdatesTo(object: ListUpdateCallback{
            override fun onInserted(position: Int, count: Int) {
                // Updates arrive back to front, so the visible items from position onward are the
                // tail of newList.
                val newStart = newList.size - count - list.subList(position, list.size).count { it.visibility.targetState }
                // For example, with a newList of 5, inserting 2 at position 1 with 2 visible items
                // after it gives newStart 5 - 2 - 2 = 1, so newList[1] and newList[2] are added.
                repeat(count) {
                    // New items start hidden and target visible, so their transition plays an
                    // enter animation.
                    val item = AnimatedItem(MutableTransitionState(false), newList[newStart + it])
                    item.visibility.targetState = true
                    list.add(position + it, item)
                }
            }

            override fun onRemoved(position: Int, count: Int) {
                repeat(count) {
                    // Removed items stay in place and are only retargeted to hidden, so their exit
                    // animation can run.
                    list[position + it].visibility.targetState = false
                }
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                return
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                return
            }

        })

        if (state.value != list) {
            state.value = list
        }

        // This Animatable only suspends for the length of animationSpec, giving the visibility
        // transitions time to finish.
        run {
            val animatable = Animatable(1f)
            animatable.animateTo(0f, animationSpec)
        }

        // Items marked in onRemoved are dropped here.
        state.value = state.value.filter { it.visibility.targetState }
    }
    return state
}
