/*
 * Shows a horizontal RecyclerView of page dots inside a FrameLayout and keeps it in step with a
 * ViewPager2. Assigning viewPager registers a page callback that passes selection and scroll
 * events to the PageIndicatorAnimator. It also registers an adapter observer that rebuilds the
 * shared indicators list on inserts and removals and pushes it into IndicatorAdapter. That adapter
 * binds each dot and lets the animator style it. The pager needs an adapter before it is assigned,
 * or an AssertionError is thrown.
 */
package com.fentalix.inapppurchase.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.fentalix.inapppurchase.R
import com.belderex.core.util.ui.inflate

class ViewPager2Indicators @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView = RecyclerView(context)
    var viewPager: ViewPager2? = null
        set(value) {
            // Detaches from the previous pager before switching; assigning null only detaches.
            field?.unregisterOnPageChangeCallback(pageCallback)
            adapterObserver?.let { field?.adapter?.unregisterAdapterDataObserver(it) }

            field = value
            value?.let { setupViewPager(it) }
        }

    /**
     * Holds one item per pager page. It is replaced, never mutated in place, and copied into the
     * adapter through setData.
     */
    private var indicators: List<IndicatorItem> = mutableListOf()
    private var adapterObserver: AdapterDataObserver? = null
    /**
     * When true, items shifted by an insert or removal are renumbered to their new index and
     * rebound.
     */
    private var positionAware: Boolean = false

    /**
     * Hands the dot list's layout manager to the animator so it can reach the dot views; does
     * nothing if either is null.
     */
    private val pageCallback = object : OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            recyclerView.layoutManager?.let { animator?.onPageSelected(it, position) }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            recyclerView.layoutManager?.let { animator?.onPageScrolled(it, position, positionOffset, positionOffsetPixels) }
        }
    }

    /**
     * Must stay declared above init, because initializers run in order and init passes this value
     * to the adapter.
     */
    private var animator: PageIndicatorAnimator? = AlphaBlendingAnimator()

    private fun setupViewPager(viewPager: ViewPager2) {
        viewPager.registerOnPageChangeCallback(pageCallback)
        registerAdapterListener(viewPager)
    }

    // Mirrors item insertions and removals of the pager's adapter in the indicator list
    private fun registerAdapterListener(viewPager: ViewPager2) {
        viewPager.adapter?.run {
            // One item per page, numbered by index; 3 pages give 0, 1, 2, followed by a full
            // adapter refresh.
            indicators = (0 until itemCount).map { IndicatorItem(it) }

            (recyclerView.adapter as? IndicatorAdapter)?.setData(indicators, true)

            val observer = object : AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    indicators = indicators.toMutableList().also {
                        val end = positionStart + itemCount
                        // New items take the numbers of their own positions; inserting 2 at 1 into
                        // [0,1,2] gives [0,1,2,1,2].
                        it.addAll(positionStart, (positionStart until end).map { IndicatorItem(it) })
                    }
                    (recyclerView.adapter as? IndicatorAdapter)?.let { adapter ->
                        val start = positionStart + itemCount
                        // start is the first index after the inserted block and count is how many
                        // items were pushed right; above, start=3 and count=2, so renumbering
                        // gives [0,1,2,3,4].
                        val count = indicators.size - start
                        if (count > 0 && positionAware) indicators = indicators.mapIndexed { index, indicator ->
                            if (start <= index && start + count > index) indicator.copy(number = index)
                            else indicator
                        }
                        adapter.setData(indicators)
                        adapter.notifyItemRangeInserted(positionStart, itemCount)
                        if (count > 0 && positionAware) adapter.notifyItemRangeChanged(start, count)
                    }
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    val sizeBefore = indicators.size
                    val end = positionStart + itemCount
                    // Removing 2 items at 1 from [0,1,2,3,4] leaves [0,3,4].
                    indicators = indicators.filterIndexed { index, _ -> !(positionStart <= index && end > index) }

                    (recyclerView.adapter as? IndicatorAdapter)?.let { adapter ->
                        val start = positionStart + itemCount
                        // count is the number of items that followed the removed block in the old
                        // list; they now begin at positionStart. Above, sizeBefore=5 and start=3
                        // give count=2, renumbering [0,3,4] to [0,1,2].
                        val count = sizeBefore - start
                        if (count > 0 && positionAware) indicators = indicators.mapIndexed { index, indicator ->
                            if (positionStart <= index && positionStart + count > index) indicator.copy(number = index)
                            else indicator
                        }
                        adapter.setData(indicators)
                        adapter.notifyItemRangeRemoved(positionStart, itemCount)
                        if (count > 0 && positionAware) adapter.notifyItemRangeChanged(positionStart, count)
                    }
                }
            }
            registerAdapterDataObserver(observer)
            adapterObserver = observer
        } ?: throw AssertionError("viewpager has no adapter")
    }

    private fun setCurrentItem(position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        // Relies on the layout manager that init always sets.
        recyclerView.layoutManager!!.startSmoothScroll(smoothScroller)
    }

    init {
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            // Users cannot drag the dots; their movement comes only from the pager events.
            override fun canScrollHorizontally(): Boolean = false
        }
        recyclerView.adapter = IndicatorAdapter().also {
            it.animator = animator
            // The layout editor gets three placeholder dots; at runtime the list starts empty
            // until a pager is assigned.
            if (recyclerView.isInEditMode) it.setData(
                listOf(
                    IndicatorItem(1),
                    IndicatorItem(2),
                    IndicatorItem(3)
                )
            )
            else it.setData(indicators)
        }
        // Turning off change animations lets renumbering rebinds update holders in place.
        recyclerView.itemAnimator = DefaultItemAnimator().also { it.setSupportsChangeAnimations(false) }

        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * number is the page index the dot stands for; copy() is used to renumber it.
     */
    data class IndicatorItem(val number: Int)

    open class IndicatorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(item: IndicatorItem) = Unit
    }

    class IndicatorAdapter : RecyclerView.Adapter<IndicatorViewHolder>() {

        private val items: MutableList<IndicatorItem> = mutableListOf()

        var animator: PageIndicatorAnimator? = null

        /**
         * The items are copied into the adapter's own list. With notify=false the caller must send
         * the matching item notifications, as the observer does.
         */
        fun setData(items: List<IndicatorItem>, notify: Boolean = false) {
            this.items.clear()
            this.items.addAll(items)
            if (notify) notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = IndicatorViewHolder(parent.inflate(R.layout.indicator))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: IndicatorViewHolder, position: Int) {
            holder.bind(items[position])
            // The animator runs after the item is bound, so its styling for this position
            // overrides anything bind sets.
            animator?.bind(holder, position)
        }
    }
}
