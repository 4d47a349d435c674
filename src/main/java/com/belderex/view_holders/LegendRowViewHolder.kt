/*
 * Binds one legend entry: its description text, an optional tint for the colour indicator, and
 * whether the separator line shows.
 */
package com.belderex.view_holders

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderex.R
import com.belderex.models.LegendDetail

class LegendRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val descriptionTextView: TextView = itemView.findViewById(R.id.legend_description)
    val indicator: View = itemView.findViewById(R.id.legend_color)
    val divider: View = itemView.findViewById(R.id.legend_item_seperator_line)

    fun bind(legendDetail: LegendDetail, indicatorColor: ColorStateList?, showDivider: Boolean) {
        descriptionTextView.text = legendDetail.description

        // With a null colour, the indicator keeps its current tint from the layout or from an
        // earlier bind.
        if (indicatorColor != null)
            indicator.backgroundTintList = indicatorColor

        // INVISIBLE rather than GONE keeps the divider's space, so rows have the same height with
        // or without it.
        divider.visibility = if (showDivider) View.VISIBLE else View.INVISIBLE
    }
}
