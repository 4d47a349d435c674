package com.belderex.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder that the list adapters hand out; a plain one holds a card with nothing to bind.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
