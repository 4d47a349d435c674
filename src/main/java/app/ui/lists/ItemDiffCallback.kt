package app.ui.lists

import app.lazylist.AnimatedItem
import androidx.recyclerview.widget.DiffUtil

/**
 * Compares the previous animated items with the new items by equality during list diffing.
 */
internal class ItemDiffCallback<T> (
    private val oldList: List<AnimatedItem<T>>,
    private val newList: List<T>,
): DiffUtil.Callback() {
    /**
     * Determines whether both positions hold the same item.
     */
    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ) = oldList[oldItemPosition].item == newList[newItemPosition]

    /**
     * Reports the size of the updated collection used by DiffUtil.
     */
    override fun getNewListSize() = newList.size

    /**
     * Reports the size of the previous collection used by DiffUtil.
     */
    override fun getOldListSize() = oldList.size

    /**
     * Decides whether item contents are equivalent for UI refresh.
     */
    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ) = oldList[oldItemPosition].item == newList[newItemPosition]
}
