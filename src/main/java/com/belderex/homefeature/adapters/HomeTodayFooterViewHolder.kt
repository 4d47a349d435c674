/*
 * Binds the footer row under today's items: shows the given text and sends clicks on the whole row
 * to the callback. It colors the card and text from the loaded theme, then hands the card to the
 * theme repository.
 */
package com.belderex.homefeature.adapters

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.homefeature.R

class HomeTodayFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textView = itemView.findViewById<TextView>(R.id.home_today_more_text)

    fun bind(text: String, onClick: () -> Unit) {
        textView.text = text
        itemView.setOnClickListener { onClick.invoke() }

        AppModule.themeRepo.theme.value?.let { theme ->
            itemView.findViewById<CardView>(R.id.home_today_more_button)
                .setCardBackgroundColor(theme.primaryColor)
            itemView.findViewById<TextView>(R.id.home_today_more_text)
                .setTextColor(theme.secondaryColor)
        }
        // Runs even when no theme value is present, after the direct coloring above.
        AppModule.themeRepo
            .applyCurrentTheme(itemView.context, itemView.findViewById<CardView>(R.id.home_today_more_button))
    }
}
