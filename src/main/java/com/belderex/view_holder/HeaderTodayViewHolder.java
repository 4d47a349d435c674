/*
 * Row holder for a section header that keeps only the title TextView found in the inflated row.
 */
package com.belderex.view_holder;

import android.view.View;
import android.widget.TextView;

import eu.cyreza.cyreza_wm.R;

public class HeaderTodayViewHolder extends BaseViewHolder {

    public TextView header;

    public HeaderTodayViewHolder(View itemView) {
        super(itemView);
        header = (TextView) itemView.findViewById(R.id.header_item_title);
    }
}
