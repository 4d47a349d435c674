/*
 * Caches a card's header, card view and nested stats list, and sets the nested RecyclerView up for
 * vertical rows. statsChildAdapter is not assigned here and stays null until it is set from
 * outside.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.competiton.details.StatsChildAdapter;

import eu.cyreza.cyreza_wm.R;

public class StatsViewHolder extends BaseViewHolder {

    public StatsChildAdapter statsChildAdapter;

    public CardView cardView;

    public TextView header;

    public RecyclerView statsRecyclerView;

    public StatsViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        header = (TextView) itemView.findViewById(R.id.match_stats_header);
        statsRecyclerView = (RecyclerView) itemView.findViewById(R.id.stats_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // With fixed size off, adapter changes may change the list's own size, so the card can
        // grow or shrink with its number of rows.
        statsRecyclerView.setHasFixedSize(false);
        statsRecyclerView.setLayoutManager(layoutManager);
    }

}
