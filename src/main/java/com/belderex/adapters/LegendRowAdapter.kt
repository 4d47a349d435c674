/*
 * Binds a fixed list of legend entries to legend_row views, copying the constructor list into the
 * base adapter's items once. Each row gets a marker color from its own color string, or a white
 * fallback, and a divider on every row except the last.
 */
package com.belderex.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.ViewGroup
import com.belderex.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.models.LegendDetail
import com.belderex.view_holders.LegendRowViewHolder

class LegendRowAdapter(items: List<LegendDetail>, val context: Context) :
    CyreZaSimpleAdapter<LegendDetail, LegendRowViewHolder>() {

    /**
     * The fallback is resolved once per adapter: API 23 and up use the theme-aware getColor
     * overload, older devices the deprecated one.
     */
    private val emptyMarkerColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ColorStateList.valueOf(context.resources.getColor(R.color.white, null))
    } else {
        @Suppress("DEPRECATION")
        ColorStateList.valueOf(context.resources.getColor(R.color.white))
    }

    init {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LegendRowViewHolder =
        LegendRowViewHolder(parent.inflate(R.layout.legend_row))

    override fun onBindViewHolder(holder: LegendRowViewHolder, position: Int) {
        val clickedItem = items[position]

        // Blank strings take the fallback, and any other value goes to Color.parseColor, which
        // throws on text it cannot parse.
        val markerColor: ColorStateList = if (clickedItem.color.isBlank())
            emptyMarkerColor
        else
            ColorStateList.valueOf(Color.parseColor(clickedItem.color))

        holder.bind(clickedItem, markerColor, showDivider = items.size != position + 1)
    }
}
