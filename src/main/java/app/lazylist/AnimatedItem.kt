/*
 * Pairs a list item with the MutableTransitionState that drives its visibility animation. Equality
 * and hashing use only the item, so two wrappers of the same item match in lookups and sets
 * whatever their animation state.
 */
package app.lazylist

import androidx.compose.animation.core.MutableTransitionState

class AnimatedItem<T>(
    val visibility: MutableTransitionState<Boolean>,
    val item: T
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as AnimatedItem<*>
        if (item != other.item) return false

        return true
    }

    override fun hashCode(): Int {
        return item?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AnimatedItem(visibility=$visibility, item=$item)"
    }
}
