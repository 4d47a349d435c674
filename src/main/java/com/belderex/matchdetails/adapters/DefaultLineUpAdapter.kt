/*
 * Shows a fixed list of players as substitution_row items and passes each holder the team color,
 * the divider flag and an alternating background. The constructor copies the given players into
 * the inherited items list, which onBindViewHolder indexes by position.
 */
package com.belderex.matchdetails.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.matchdetails.R
import com.belderex.matchdetails.view_holders.DefaultLineUpRowViewHolder
import com.belderex.models.Player

class DefaultLineUpAdapter(items: List<Player>, private val teamColor: Int, private val showDivider: Boolean, private val context: Context) : CyreZaSimpleAdapter<Player, DefaultLineUpRowViewHolder>() {

    companion object {
        enum class Gravity {
            LEFT,
            RIGHT
        }
    }

    /**
     * Even positions get 0, a fully transparent ARGB value, while odd positions get the resource
     * color.
     */
    private var firstBackgroundColor: Int = 0
    private val secondBackgroundColor: Int = ContextCompat.getColor(context, R.color.details_second_item_background)

    init {
        // The caller's elements are copied in after clearing, so anything added to the caller's
        // list later is not shown.
        this.items.let {
            it.clear()
            it.addAll(items)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DefaultLineUpRowViewHolder(parent.inflate(R.layout.substitution_row))

    override fun onBindViewHolder(holder: DefaultLineUpRowViewHolder, position: Int) {
        holder.bind(items[position], teamColor, if (position % 2 == 0) firstBackgroundColor else secondBackgroundColor, showDivider, context)
    }
}
