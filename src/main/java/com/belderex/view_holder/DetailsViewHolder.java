/*
 * Binds a details card row: finds the card, the header text and a nested RecyclerView, and gives
 * that inner list a vertical linear layout so a DetailsChildAdapter can fill it.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.competiton.details.DetailsChildAdapter;

import eu.cyreza.cyreza_wm.R;

public class DetailsViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView header;

    /**
     * Held for the binding code; the constructor neither creates nor attaches it.
     */
    public DetailsChildAdapter detailsChildAdapter;
    public RecyclerView detailsRecyclerView;

    public DetailsViewHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        header = (TextView) itemView.findViewById(R.id.match_detail_header);
        detailsRecyclerView = (RecyclerView) itemView.findViewById(R.id.details_recycler_view);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // The number of child rows can vary, so the inner list is not told its size is fixed.
        detailsRecyclerView.setHasFixedSize(false);
        detailsRecyclerView.setLayoutManager(layoutManager);
    }
}
