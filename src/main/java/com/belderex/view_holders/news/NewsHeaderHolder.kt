/*
 * Binds a category header row. It sets the title, toggles the 'more' button, sets the title's top
 * margin from the row's position and applies the current theme to the more button. Holders are
 * recycled, so every bind rewrites all of this state.
 */
package com.belderex.view_holders.news

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.R
import com.belderex.core.util.ui.HeaderTextView
import com.belderex.listeners.OnNewsClickListener

class NewsHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(title: String, categoryId: Int, listener: OnNewsClickListener, isTop: Boolean, showMoreButton: Boolean) {

        val textView = itemView.findViewById<HeaderTextView>(R.id.highlight_title)
        textView.text = title

        // Both branches set the click listener and the visibility, so a recycled holder never
        // keeps the previous row's state. INVISIBLE still reserves the button's space in the
        // layout.
        if(showMoreButton) {
            itemView.setOnClickListener { listener.openNewsCategory(title, categoryId, "category_header") }
            itemView.findViewById<TextView>(R.id.more_button).visibility = View.VISIBLE
        } else {
            itemView.setOnClickListener(null)
            itemView.findViewById<TextView>(R.id.more_button).visibility = View.INVISIBLE
        }

        // Margins are given in dp and converted to pixels: at density 2.0, a top header gets 72px
        // and any other header gets 36px.
        val density = itemView.resources.displayMetrics.density

        if(!isTop) {
            val params = itemView.findViewById<HeaderTextView>(R.id.highlight_title).layoutParams as ViewGroup.MarginLayoutParams
            @Suppress("RedundantExplicitType") val margin: Int = (18*density).toInt()
            params.topMargin = margin
            // Reassigning layoutParams requests a new layout, so the changed margin takes effect.
            itemView.findViewById<HeaderTextView>(R.id.highlight_title).layoutParams = params
        } else {
            val params = itemView.findViewById<HeaderTextView>(R.id.highlight_title).layoutParams as ViewGroup.MarginLayoutParams
            @Suppress("RedundantExplicitType") val margin: Int = (36*density).toInt()
            params.topMargin = margin
            itemView.findViewById<HeaderTextView>(R.id.highlight_title).layoutParams = params
        }

        AppModule.themeRepo.applyCurrentTheme(itemView.context, itemView.findViewById<TextView>(R.id.more_button))

    }

}
