/*
 * Binds the footer card that opens a whole news category. Its text is formatted from a string
 * resource around the category name.
 */
package com.belderex.view_holders.news

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.R
import com.belderex.listeners.OnNewsClickListener

class NewsMoreHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(category: String, categoryId: Int, onNewsClickListener: OnNewsClickListener) {

        itemView.findViewById<TextView>(R.id.news_more_text).text = itemView.resources.getString(R.string.news_overview_footer_more, category)

        // Reports "category_cta" as the source, where the header reports "category_header".
        itemView.findViewById<CardView>(R.id.news_more).setOnClickListener {
            onNewsClickListener.openNewsCategory(category, categoryId, "category_cta")
        }

        // The theme value may be null, in which case the colors keep whatever they were;
        // applyCurrentTheme still runs on the card.
        val theme = AppModule.themeRepo.theme.value

        if(theme != null){
            itemView.findViewById<CardView>(R.id.news_more).setCardBackgroundColor(theme.primaryColor)
            itemView.findViewById<TextView>(R.id.news_more_text).setTextColor(theme.secondaryColor)
        }

        AppModule.themeRepo.applyCurrentTheme(itemView.context, itemView.findViewById<CardView>(R.id.news_more))

    }
}
