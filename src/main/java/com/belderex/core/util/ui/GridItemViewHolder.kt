/*
 * Marks a list view holder with its grid position and the column count.
 */
package com.belderex.core.util.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class GridItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
  abstract val gridIndex: Int
  abstract val columnCount: Int
}
