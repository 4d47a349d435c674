/*
 * A feature row holder that looks up its headline, text and check-mark views once, when it is
 * created. bind then copies the item's two strings into the text views and loads the check-mark
 * image from the URL it is given.
 */
package com.fentalix.inapppurchase.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.R
import com.belderex.core.util.loadWithCaution

class InAppPremiumFeaturesViewHolder(view: View): RecyclerView.ViewHolder(view) {
    private val headline = view.findViewById<TextView>(R.id.list_headline)
    private val text = view.findViewById<TextView>(R.id.list_text)
    private val check = view.findViewById<ImageView>(R.id.list_check_mark)

    fun bind(item: InAppFeature, checkMarkUrl: String) {
        headline.text = item.headline
        text.text = item.text
        // Each bind loads the URL again, even though every row uses the same image.
        check.loadWithCaution(checkMarkUrl)
    }
}
