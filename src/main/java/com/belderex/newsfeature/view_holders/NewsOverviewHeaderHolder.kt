/*
 * Binds a news category header row in a RecyclerView. It sets the title, makes the whole row open
 * the category when the more button is enabled, and sets the title's top margin by whether the
 * header is first in the list. Holders are recycled, so each branch resets the state the other
 * branch sets: the click listener, button visibility and margin. The theme is applied to the more
 * button last.
 */
package com.belderex.newsfeature.view_holders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.core.util.ui.HeaderTextView
import com.belderex.listeners.OnNewsClickListener
import com.belderex.newsfeature.R

class NewsOverviewHeaderHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(title: String, categoryId: Int, listener: OnNewsClickListener, isTop: Boolean, showMoreButton: Boolean) {
        itemView.findViewById<HeaderTextView>(R.id.highlight_title).text = title

        // check if the more button should be displayed
        if (showMoreButton) {
            // The whole row is clickable, not just the button. The source tag "category_header"
            // tells this apart from the footer card's "category_cta".
            itemView.setOnClickListener {
                listener.openNewsCategory(title, categoryId, "category_header")
            }
            itemView.findViewById<TextView>(R.id.more_button).visibility = View.VISIBLE
        } else {
            // Clearing the listener stops a recycled row from opening a previous category.
            // INVISIBLE keeps the button's space, so the layout does not shift.
            itemView.setOnClickListener(null)
            itemView.findViewById<TextView>(R.id.more_button).visibility = View.INVISIBLE
        }

        // Converts dp to pixels: at density 2.0, 18dp becomes 36px and 36dp becomes 72px.
        val scale = itemView.getResources().getDisplayMetrics().density

        // check if this is on top of the list
        if (!isTop) {
            // The cast assumes the title sits in a parent whose params are MarginLayoutParams, and
            // throws ClassCastException otherwise. Assigning layoutParams back makes the new
            // margin take effect.
            val lp: ViewGroup.MarginLayoutParams = itemView.findViewById<HeaderTextView>(R.id.highlight_title).layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = (18 * scale).toInt()
            itemView.findViewById<HeaderTextView>(R.id.highlight_title).layoutParams = lp
        } else {
            val lp: ViewGroup.MarginLayoutParams = itemView.findViewById<HeaderTextView>(R.id.highlight_title).layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = (36 * scale).toInt()
            itemView.findViewById<HeaderTextView>(R.id.highlight_title).layoutParams = lp
        }

        // apply theme
        AppModule.themeRepo.applyCurrentTheme(itemView.context,
                itemView.findViewById<TextView>(R.id.more_button))
    }

}
