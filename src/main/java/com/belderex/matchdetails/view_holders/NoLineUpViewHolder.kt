/*
 * Shows an empty-state view when there is no line-up. Its height is the screen height minus a
 * fixed set of dp heights that are converted to pixels with the display density. The given text
 * becomes the empty-state title.
 */
package com.belderex.matchdetails.view_holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.util.ui.EmptyStateView
import com.belderex.matchdetails.R

class NoLineUpViewHolder(view: View): RecyclerView.ViewHolder(view) {
    private var emptyStateView: EmptyStateView = itemView.findViewById(R.id.line_up_empty_state)

    fun bind(text: String) {

        val displayMetrics = itemView.resources.displayMetrics
        itemView.resources.getDimension(R.dimen.details_expand_height)
        // Subscribers don't have the 53 dp block counted, so their item grows by that much.
        val premiumHeight = if (AppModule.premiumService.isActiveSubscription()) 0 else 53
        val detailsHeight = 176
        val pagerTabStripHeight = 48
        val gridSpacing = 24
        val listPadding = 16
        // Fill the remaining screen height below the fixed elements (given in dp)
        val itemHeight = (displayMetrics.heightPixels - displayMetrics.density *
                (premiumHeight + detailsHeight + pagerTabStripHeight + gridSpacing + listPadding)).toInt()
        // Example: heightPixels 2000 and density 2.5 without a subscription gives 2000 − 2.5 × 317
        // = 1207.5, which toInt truncates to 1207 px.
        itemView.layoutParams.height = itemHeight

        emptyStateView.changeTitle(text)
    }
}
