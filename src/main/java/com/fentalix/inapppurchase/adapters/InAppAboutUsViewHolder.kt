/*
 * Renders one about card: the headline with multiline special highlighting, the content as plain
 * text, and an image picked by theme.
 */
package com.fentalix.inapppurchase.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.R
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.SpecialTextView

class InAppAboutUsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val title: SpecialTextView = view.findViewById(R.id.about_title)
    private val description: TextView = view.findViewById(R.id.about_description)
    private val image: ImageView = view.findViewById(R.id.about_image)

    fun bind(item: InAppAboutItem) {
        title.setSpecialTextHighlightAllMultiline(item.headline)
        description.text = item.content
        // The dark image is used only when the is_dark_mode_on string resource equals "dark" and
        // imageURLDark is not null. Otherwise imageURL is used, so dark mode with a null dark URL
        // still shows the light image.
        val url = if (itemView.resources.getString(com.belderex.R.string.is_dark_mode_on) == "dark" && item.imageURLDark !== null) {
            item.imageURLDark
        } else item.imageURL

        image.loadWithCaution(url)
    }

}
