/*
 * Binds league table teams to table_row views. Text, in-play and arrow colors are resolved once
 * and bundled into TableColors. Every row gets that bundle and a marker color parsed from the
 * team's string, or a card-colored fallback when the string is blank. A full bind passes the
 * adapter's expanded flag, while a bind carrying a list payload only changes the holder's expanded
 * and animated state.
 */
package com.belderex.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.belderex.R
import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.models.TableTeam
import com.belderex.view_holders.TableRowViewHolder

/**
 * Within this class, expanded is set only by the constructor, and every full bind passes it on.
 */
class TableRowAdapter(items: List<TableTeam>, val context: Context, private var expanded: Boolean) :
    CyreZaSimpleAdapter<TableTeam, TableRowViewHolder>() {

    private val emptyMarkerColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ColorStateList.valueOf(context.resources.getColor(R.color.default_card_color, null))
    } else {
        @Suppress("DEPRECATION")
        ColorStateList.valueOf(context.resources.getColor(R.color.default_card_color))
    }

    private val defaultColor = ContextCompat.getColor(context, R.color.default_text_color)
    private val runningColor = ContextCompat.getColor(context, R.color.match_in_play)

    private val arrowUpColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private val arrowDownColor = ContextCompat.getColor(context, R.color.match_in_play)

    private val tableColors = TableColors(defaultColor, runningColor, arrowUpColor, arrowDownColor)

    init {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableRowViewHolder =
        TableRowViewHolder(parent.inflate(R.layout.table_row))

    /**
     * A payload list that is empty, or whose first element is not a list, goes to the superclass
     * overload. A list payload must hold at least two flags, or the indexing below throws.
     */
    override fun onBindViewHolder(holder: TableRowViewHolder, position: Int, payloads: MutableList<Any>) {
        // a list payload carries only the two state flags, so the row is updated without a full rebind
        if (payloads.isNotEmpty() && payloads[0] is List<*>) {
            @Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
            (payloads[0] as List<Boolean>).also {
                // senders (TableViewHolder) place the expanded flag first and the animated flag second
                holder.setState(expanded = it[0], animated = it[1])
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: TableRowViewHolder, position: Int) {
        val clickedItem = items[position]

        val markerColor: ColorStateList = if (clickedItem.markerColor.isBlank())
            emptyMarkerColor
        else
            ColorStateList.valueOf(Color.parseColor(clickedItem.markerColor))

        // positionIn is the adapter position, so the third row gets 2. showDivider is false only
        // when position + 1 equals the item count.
        holder.bind(
            tableTeam = clickedItem,
            positionIn = position,
            indicatorColor = markerColor,
            colors = tableColors,
            showDivider = items.size != position + 1,
            expanded = expanded,
        )
    }

    /**
     * Groups the four resolved color ints so each holder receives them as one argument.
     */
    data class TableColors(
        val defaultText: Int,
        val runningText: Int,
        val arrowUp: Int,
        val arrowDown: Int
    )
}
