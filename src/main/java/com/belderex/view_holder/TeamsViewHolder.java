/*
 * Caches the header, card and nested list of a teams card, and prepares the nested RecyclerView
 * for vertically stacked rows. teamsChildAdapter is left null here, so the nested list shows
 * nothing until an adapter is assigned from outside.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.teams.TeamsChildAdapter;

import eu.cyreza.cyreza_wm.R;

public class TeamsViewHolder extends BaseViewHolder {

    public TextView teamsHeader;

    public TeamsChildAdapter teamsChildAdapter;

    public CardView cardView;

    public RecyclerView teamsChildRecyclerView;

    public TeamsViewHolder(View itemView) {
        super(itemView);
        teamsHeader = (TextView) itemView.findViewById(R.id.teams_parent_header);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        // If the layout lacks teams_child_recycler_view, this lookup gives null and the two setup
        // calls below throw a NullPointerException.
        teamsChildRecyclerView = (RecyclerView) itemView.findViewById(R.id.teams_child_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        teamsChildRecyclerView.setHasFixedSize(false);
        teamsChildRecyclerView.setLayoutManager(layoutManager);
    }
}
