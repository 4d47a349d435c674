/*
 * Shows a card's embedUrl in the row's WebView.
 */
package com.fentalix.inapppurchase

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.adapters.LayoutBinder

internal class InAppCardEmbeddedItem(
    val item: InAppCardItem
) : LayoutBinder<RecyclerView.ViewHolder>(R.layout.iap_item_embedded) {

    override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
        // With a null embedUrl nothing is loaded, so a reused holder's WebView keeps any page it
        // loaded earlier.
        item.embedUrl?.let {
            holder.itemView
                .findViewById<WebView>(R.id.embedded_webview)
                .loadUrl(it)
        }
    }
}
