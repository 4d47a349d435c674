package com.belderex.core

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.belderex.core.util.CyreZaContentAdCache

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * S => adapter item type
 * T => new item type
 * U => view holder type
 */
abstract class CyreZaAdapter<S, T, U : RecyclerView.ViewHolder> : RecyclerView.Adapter<U>() {

    protected var forceRefreshListener: ForceRefreshListener? = null

    open val cyreZaContentAdCache: CyreZaContentAdCache? = null

    private var disposable: Disposable? = null

    val items = mutableListOf<S>()

    /**
     * Replaces the adapter items with the transformed new items. The diff against the old items
     * is calculated in the background and dispatched on the main thread.
     */
    fun setData(newItems: List<T>, isManualRefresh: Boolean, animation: Boolean = false): Completable {
        // Disposing the previous run means only the latest setData call replaces the items, so a
        // diff computed against an older list is never dispatched.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // share() lets the returned Completable attach to the same run as the internal subscriber
        // while that run is still in flight.
        val disposable: Observable<Pair<List<S>, DiffUtil.DiffResult>> = Single
            .fromCallable {
                // This runs on the computation scheduler, so transformNewItemsToAdapterItems and
                // the diff comparisons must not touch views.
                val transformedNewItems = transformNewItemsToAdapterItems(newItems)
                // The old list is `items` as it stands when this callback runs, not when setData
                // was called.
                transformedNewItems to DiffUtil.calculateDiff(DiffCallback(items, transformedNewItems))
            }
            .toObservable()
            .subscribeOn(Schedulers.computation())
            .share()
        this.disposable = disposable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (newItems, diff) ->
                // With animation, the diff dispatched below reports the removals.
                if (animation) items.clear() else clear(false)
                // Items are swapped on the main thread, the same thread RecyclerView calls
                // getItemCount on.
                items.addAll(newItems)
                diff.dispatchUpdatesTo(this)
                // forceRefresh is only called after the new items and updates are in place.
                if (isManualRefresh) {
                    forceRefreshListener?.forceRefresh()
                }
            }, { it.printStackTrace() })
        // Completes once the transform and diff finish. An error reaches both this Completable and
        // the printStackTrace handler.
        return Completable
            .fromObservable(disposable)
            .observeOn(AndroidSchedulers.mainThread())
    }

    interface ForceRefreshListener {
        fun forceRefresh()
    }

    open fun clear(animation: Boolean = true) {
        val removedCount = items.size
        items.clear()
        if (!animation) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeRemoved(0, removedCount)
        }
    }

    override fun getItemCount(): Int = items.size

    /** Transform the given new items type `T` to [S] in order to be added to the [items]. */
    abstract fun transformNewItemsToAdapterItems(newItems: List<T>): List<S>

    /**
     * Check if the information you are comparing in you `areItemsTheSame` and `areContentsTheSame` implementation
     * does contain an ID which defines the item. So actually the check `oldItem == newItem`
     * should really be "are items the same?" since new content carries the same ID as the old one.
     */
    abstract fun areItemsTheSame(
        oldItem: S,
        newItem: S,
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean

    abstract fun areContentsTheSame(
        oldItem: S,
        newItem: S,
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean

    /**
     * Returning null makes DiffUtil rebind the whole item when its contents differ.
     */
    open fun getChangePayload(
        oldItem: S,
        newItem: S,
        oldItemPosition: Int,
        newItemPosition: Int
    ): Any? = null

    /**
     * An inner class, so each callback delegates to the adapter's overridable comparisons with the
     * looked-up items and their positions.
     */
    private inner class DiffCallback(
        val oldItems: List<S>,
        val newItems: List<S>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return this@CyreZaAdapter.areItemsTheSame(
                oldItems[oldItemPosition],
                newItems[newItemPosition],
                oldItemPosition,
                newItemPosition
            )
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return this@CyreZaAdapter.areContentsTheSame(
                oldItems[oldItemPosition],
                newItems[newItemPosition],
                oldItemPosition,
                newItemPosition
            )
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return this@CyreZaAdapter.getChangePayload(
                oldItems[oldItemPosition],
                newItems[newItemPosition],
                oldItemPosition,
                newItemPosition
            )
        }
    }
}
