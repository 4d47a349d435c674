/*
 * Binds the footer card that opens the full category with the source tag "category_cta". It
 * applies theme colours to the card and its text only when a theme value is present, then runs
 * applyCurrentTheme on the card.
 */
package com.belderex.newsfeature.view_holders

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.listeners.OnNewsClickListener
import com.belderex.newsfeature.R

class NewsOverviewMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(title: String, categoryId: Int, listener: OnNewsClickListener) {
        // The category title is inserted into the news_overview_footer_more format string.
        itemView.findViewById<TextView>(R.id.news_more_text).text =
                itemView.resources.getString(com.belderex.R.string.news_overview_footer_more, title)

        itemView.findViewById<CardView>(R.id.news_more).setOnClickListener {
            listener.openNewsCategory(title, categoryId, "category_cta")
        }

        val theme = AppModule.themeRepo.theme.value
        // If the theme value is null, a recycled card keeps whatever colours it had from its
        // layout or a previous bind.
        if (theme != null) {
            itemView.findViewById<CardView>(R.id.news_more).setCardBackgroundColor(theme.primaryColor)
            itemView.findViewById<TextView>(R.id.news_more_text).setTextColor(theme.secondaryColor)
        }

        AppModule.themeRepo.applyCurrentTheme(itemView.context,
                itemView.findViewById<CardView>(R.id.news_more))
    }

}
