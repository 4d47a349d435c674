/*
 * Row holder for a content ad item, keeping the row's RelativeLayout container and an ad request
 * handler.
 */
package com.belderex.view_holder;

import android.support.design.R;
import android.view.View;
import android.widget.RelativeLayout;

import com.belderex.Interfaces.MNGAdRequestHandler;

public class ContentAdViewHolder extends BaseViewHolder {

    private int allowParallax;
    public RelativeLayout container;
    /**
     * Not set here; whoever binds the row assigns it.
     */
    public MNGAdRequestHandler requestHandler;

    public ContentAdViewHolder(View itemView) {
        super(itemView);
        container = (RelativeLayout) itemView.findViewById(R.id.container);
    }
}
