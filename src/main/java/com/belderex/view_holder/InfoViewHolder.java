package com.belderex.view_holder;

import android.view.View;
import android.widget.TextView;

import eu.cyreza.cyreza_wm.R;

/**
 * Card with one line of information text.
 */
public class InfoViewHolder extends BaseViewHolder {

    public TextView text;

    public InfoViewHolder(View itemView) {
        super(itemView);

        text = (TextView) itemView.findViewById(R.id.info_text);
    }
}
