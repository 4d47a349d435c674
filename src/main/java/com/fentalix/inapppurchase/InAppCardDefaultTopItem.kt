/*
 * Same flow as the bottom card, but for the top-card layout: imageUrlDark is used only when the
 * resource reads "dark" and imageUrlDark is non-null, otherwise imageUrl is used.
 */
package com.fentalix.inapppurchase

import android.graphics.PointF
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.adapters.LayoutBinder
import com.belderex.core.util.loadAndFocus
import com.belderex.core.util.ui.SpecialTextView

internal class InAppCardDefaultTopItem(
    val item: InAppCardItem,
    theme: Boolean
) : LayoutBinder<RecyclerView.ViewHolder>(R.layout.iap_item_top) {

    override fun bind(holder: RecyclerView.ViewHolder, position: Int) = with(holder.itemView) {

        // fallback to regular image, if none dark image has been provided or light theme is set
        val imageUrl: String? = if ((resources.getString(com.belderex.R.string.is_dark_mode_on) == "dark") && item.imageUrlDark != null) {
            item.imageUrlDark
        } else item.imageUrl

        // headline!! throws when the card has no headline.
        this.findViewById<SpecialTextView>(R.id.top_title)
            .setSpecialText(item.headline!!)

        // The point here has y 1.0, where the bottom card passes 0.0; a null URL becomes an empty
        // string.
        this.findViewById<ImageView>(R.id.top_image).loadAndFocus(
            url = imageUrl ?: "",
            point = PointF(0.5f, 1.0f)
        )
    }
}
