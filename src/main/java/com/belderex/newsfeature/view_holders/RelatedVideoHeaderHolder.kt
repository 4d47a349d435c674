/*
 * Holds a related videos section header. It looks up the title view once at construction, and on
 * each bind sets the visible title and a separate accessibility description for the whole row.
 */
package com.belderex.newsfeature.view_holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belderex.newsfeature.R

class RelatedVideoHeaderHolder(view: View): RecyclerView.ViewHolder(view) {
    private val header: TextView = itemView.findViewById(R.id.related_videos_header_title)

    fun bind(title: String, description: String) {
        header.text = title
        itemView.contentDescription = description
    }
}
