/*
 * Binds a list of players into substitution rows whose look depends on the row index. The team
 * color alternates row by row, the background alternates every two rows, and odd rows are flagged
 * to the holder. The given players are copied into the inherited items list once, at construction.
 */
package com.belderex.matchdetails.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.matchdetails.R
import com.belderex.matchdetails.view_holders.SubstitutionRowViewHolder
import com.belderex.models.Player

class SubstitutionsAdapter(
        items: List<Player>,
        private val teamColor: Int,
        private val awayColor: Int,
        private val context: Context
) : CyreZaSimpleAdapter<Player, SubstitutionRowViewHolder>() {

    /**
     * Resolved once from the given context when the adapter is built.
     */
    private val secondBackgroundColor = ContextCompat.getColor(context, R.color.details_second_item_background)
    private var firstBackgroundColor: Int = 0

    init {
        this.items.clear()
        this.items.addAll(items)
    }

    override
    fun onCreateViewHolder(parent: ViewGroup,
                           viewType: Int): SubstitutionRowViewHolder {
        val view = parent.inflate(R.layout.substitution_row)
        return SubstitutionRowViewHolder(view)
    }

    override
    fun onBindViewHolder(holder: SubstitutionRowViewHolder,
                         position: Int) {
        val substitution = items[position]
        // Even rows get teamColor and odd rows get awayColor. Rows 0–1 and 4–5 get
        // firstBackgroundColor, and rows 2–3 get secondBackgroundColor. For example, position 5 is
        // odd, so it gets awayColor; 5/2 = 2 and 2%2 = 0, so it gets firstBackgroundColor; and its
        // odd flag is true.
        holder.bind(substitution,
                    if (position%2 == 0) teamColor else awayColor,
                    if (position%2 == 0 && position/2%2 == 0) firstBackgroundColor
                    else if (position%2 == 1 && position/2%2 == 0) firstBackgroundColor
                    else secondBackgroundColor,
                    position%2 == 1,
                    context)

    }

    companion object {
        enum class Gravity {
            LEFT, RIGHT
        }
    }
}
