/*
 * Binds one tab row. Its click handler reports the tab's index and position. The title is drawn
 * highlighted when its position equals the selected one, and otherwise in the default text color.
 */
package com.belderex.core.util.ui.news_tabs

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R
import com.belderex.core.util.ui.SpecialTextView

class NewsTabLayoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(tab: NewsTabItem, onClick: OnClick, selected: Int, color: Int?) {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClick.onClick(tab.index, tab.position)
            }
        })
        if (tab.position == selected) {
            val titleView = itemView.findViewById<SpecialTextView>(R.id.news_tab_item_title)
            // With no color set, the view keeps whatever special color it already had.
            if(color != null) titleView.setSpecialColor(color)
            titleView.setSpecialTextHighlightAll(tab.title)
        } else {
            val titleView = itemView.findViewById<SpecialTextView>(R.id.news_tab_item_title)
            titleView.text = tab.title
            titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.default_text_color))
        }
    }
}
