/*
 * Lists Theme objects in a RecyclerView with a single row type. The constructor's data fills the
 * inherited items, every row inflates row_theme_item into a ThemeViewHolder, and binding hands the
 * holder its Theme together with the click listener.
 */
package com.belderex.homefeature.adapters

import android.content.Context
import android.view.ViewGroup

import com.belderex.core.CyreZaSimpleAdapter
import com.belderex.core.util.ui.inflate
import com.belderex.homefeature.R
import com.belderex.homefeature.view_holders.ThemeViewHolder
import com.belderex.models.Theme

class ThemeAdapter(
    data: List<Theme>,
    private val listener: OnThemeClickListener,
    private val context: Context
) : CyreZaSimpleAdapter<Theme, ThemeViewHolder>() {

    interface OnThemeClickListener {
        fun onThemeClicked(theme: Theme)
    }

    init {
        items.clear()
        items.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        return ThemeViewHolder(parent.inflate(R.layout.row_theme_item))
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }
}
