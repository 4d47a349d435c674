/*
 * Keeps the ordered tab list, the selected position and an optional highlight color, and rebinds
 * rows when any of them change. Each holder gets the shared click target plus the current
 * selection and color.
 */
package com.belderex.core.util.ui.news_tabs

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R
import com.belderex.core.util.ui.inflate

class NewsTabLayoutAdapter(private val click: OnClick) : RecyclerView.Adapter<NewsTabLayoutViewHolder>() {
    private val tabsList = ArrayList<NewsTabItem>()
    private var selected = -1
    private var color :Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsTabLayoutViewHolder {
        val tabItemView = parent.inflate(R.layout.news_tab_item)
        return NewsTabLayoutViewHolder(tabItemView)
    }

    override fun getItemCount() = tabsList.size

    override fun onBindViewHolder(holder: NewsTabLayoutViewHolder, position: Int) {
        holder.bind(tabsList[position], click, selected, color)
    }

    fun deleteAllTabs() {
        selected = -1
        tabsList.clear()
        notifyDataSetChanged()
    }

    fun addTab(title: String, index: Int) {
        // Position is the list size before the add, so positions run 0, 1, 2 in insertion order.
        tabsList.add(NewsTabItem(title, index, tabsList.size))
        notifyDataSetChanged()
    }

    fun setSelected(position: Int): Boolean {
        val old = selected
        // Returns whether the selection moved. Both the old and new rows are refreshed either way,
        // and old is -1 before any selection.
        val f = old != position
        selected = position
        notifyItemChanged(old)
        notifyItemChanged(selected)
        return f
    }

    fun setColor(newColor: Int) {
        color = newColor
        if(selected != -1)notifyItemChanged(selected)
    }
}
