package app.ui.lists

import app.lazylist.AnimatedItem
import androidx.compose.animation.core.MutableTransitionState
import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Applies DiffUtil update events to animated item state for insertions/removals.
 */
internal class DiffUpdateCallback<T> (
    private val newList: List<T>,
    private val animatedItems: MutableList<AnimatedItem<T>>,
): ListUpdateCallback {
    /**
     * Adds inserted items hidden and lets them become visible.
     */
    override fun onInserted(
        position: Int,
        count: Int,
    ) {
        // Updates arrive back to front, so every item from position onward is already in its
        // final place; the visible ones there are the tail of newList.
        val newStart = newList.size - count -
            animatedItems.subList(position, animatedItems.size).count { it.visibility.targetState }
        repeat(count) {
            val index = position + it
            // Starts hidden with a visible target, so the transition plays an enter animation.
            val item = AnimatedItem(MutableTransitionState(false), newList[newStart + it])
            item.visibility.targetState = true
            animatedItems.add(index, item)
        }
    }

    /**
     * Lets removed items become hidden.
     */
    override fun onRemoved(
        position: Int,
        count: Int,
    ) {
        repeat(count) {
            // Items stay in the list so their exit can play; updateAnimatedItemsState prunes them
            // later.
            animatedItems[position + it].visibility.targetState = false
        }
    }

    /**
     * Never called, since diffs are computed with detectMoves false.
     */
    override fun onMoved(
        fromPosition: Int,
        toPosition: Int,
    ) {
    }

    override fun onChanged(
        position: Int,
        count: Int,
        payload: Any?,
    ) {
    }
}
