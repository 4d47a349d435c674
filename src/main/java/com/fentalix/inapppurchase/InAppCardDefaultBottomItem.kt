/*
 * Binds one card's headline and picture into the bottom-card row layout. The picture URL is chosen
 * again on every bind by comparing a string resource with "dark". The headline goes through
 * setSpecialText.
 */
package com.fentalix.inapppurchase

import android.graphics.PointF
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.adapters.LayoutBinder
import com.belderex.core.util.loadAndFocus
import com.belderex.core.util.ui.SpecialTextView

internal class InAppCardDefaultBottomItem(
    private val item: InAppCardItem,
    theme: Boolean
) : LayoutBinder<RecyclerView.ViewHolder>(R.layout.iap_item_bottom) {

    override fun bind(holder: RecyclerView.ViewHolder, position: Int) = with(holder.itemView) {
        // fallback to regular image, if none dark image has been provided or light theme is set
        val imageUrl: String? =
            if ((resources.getString(com.belderex.R.string.is_dark_mode_on) == "dark") && item.imageUrlDark != null) {
                item.imageUrlDark
            } else item.imageUrl

        // Throws NullPointerException when the card has no headline.
        this.findViewById<SpecialTextView>(R.id.bottom_title)
            .setSpecialText(item.headline!!)

        // A null URL is passed on as an empty string, and the point here has y 0.0 where the top
        // card uses 1.0.
        this.findViewById<ImageView>(R.id.bottom_image).loadAndFocus(
            url = imageUrl ?: "",
            point = PointF(0.5f, 0.0f)
        )
    }
}
