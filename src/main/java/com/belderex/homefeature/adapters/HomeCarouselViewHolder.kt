/*
 * Binds a nested list of competitions as either a horizontal carousel of fixed-width cards or a
 * grid. While the mode stays the same, bind only swaps the adapter's data. When the mode changes,
 * or no adapter exists yet, it rebuilds the adapter, decoration and layout manager, and the
 * carousel also restores a scroll offset. The gutter is shared by onCalculatePadding and
 * FavoritesItemDecorator, so the outer padding and the spacing between cards line up.
 */
package com.belderex.homefeature.adapters

import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.UnconstrainedViewHolder
import com.belderex.homefeature.HomeFavouritesAdapter
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.models.coredata.Competition

class HomeCarouselViewHolder(itemView: View) : UnconstrainedViewHolder(itemView) {

    val recyclerView = itemView.findViewById<RecyclerView>(R.id.home_carousel_list)

    private var adapter: HomeFavouritesAdapter? = null

    private var horizontalScrolling = true

    private val gutter = Utils.dpToPx(10f, itemView.resources).toInt()

    fun bind(favorites: List<Competition>, navigationListener: HomeItemListener.View, isCarousel: Boolean = true, carouselScroll: Int) {

        // On the first bind the adapter is null, so the full setup always runs once. On this fast
        // path carouselScroll is ignored and the layout is left untouched.
        if (adapter != null && horizontalScrolling == isCarousel) {
            adapter?.setData(HomeFavouritesAdapter.createList(favorites), false)
        } else {
            val adapterOffset = Utils.dpToPx(6f, itemView.resources)
            adapter = HomeFavouritesAdapter(adapterOffset, navigationListener).apply {
               setData(HomeFavouritesAdapter.createList(favorites), false)
            }
            horizontalScrolling = isCarousel

            val isTablet = recyclerView.resources.getBoolean(com.belderex.R.bool.isTablet)

            val containerWidth = if (isCarousel) {
                recyclerView.resources.displayMetrics.widthPixels
            } else { null }
            // carousel: item width in px; grid: column count
            val columns = if (isCarousel) {
                // For example, a 1080 px wide phone with scaledDensity 3 gives min(1080, 1680) /
                // 2.5 = 432 px per card, so about two and a half cards show; tablets divide by 3.5
                // instead.
                val maxWidth = 560 * recyclerView.resources.displayMetrics.scaledDensity
                (Math.min(containerWidth!!, maxWidth.toInt()) / if (isTablet) 3.5 else 2.5).toInt()
            } else {
                if (isTablet) 3 else 2
            }

            // Old decorations are removed first, so repeated rebuilds do not stack their offsets.
            while (recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            }
            // In grid mode -1 is passed as the width, which equals
            // ViewGroup.LayoutParams.MATCH_PARENT, so grid cells fill their column.
            recyclerView.addItemDecoration(FavoritesItemDecorator(
                    if (isCarousel) columns else -1,
                    gutter
            ))

            recyclerView.layoutManager =
                    if (isCarousel) LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
                    else GridLayoutManager(itemView.context, columns)

            recyclerView.adapter = adapter

            if (isCarousel) {
                // The scroll is posted so that it runs after the new layout manager has laid out
                // its children.
                recyclerView.post { recyclerView.scrollBy(carouselScroll, 0) }
                Log.d("HOME_", "bind(): scroll $carouselScroll")
            }
        }


    }

    override fun onCalculatePadding(padding: Int) {
        Log.d("HOME_", "HomeCarouselViewHolder::onCalculatePadding()")
        recyclerView.clipToPadding = false
        // Each card already gets gutter/2 on each side, so subtracting half a gutter keeps the
        // first and last cards exactly padding from the edge. For example, a 30 px gutter with
        // padding 48 gives 33 + 15 = 48. Turning clipToPadding off lets cards scroll through the
        // padding area.
        recyclerView.setPadding(padding - gutter/2, 0, padding - gutter/2, 0)
    }

    /**
     * item decoration that sets a fixed item width and spacing around each item
     */
    inner class FavoritesItemDecorator(
        private val widthPx: Int,
        private val padding: Int
    ): RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            view.layoutParams.width = widthPx
            outRect.left = padding/2
            outRect.right = padding/2
            outRect.bottom = padding
        }

    }

}
