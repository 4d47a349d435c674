/*
 * Caches a card's header, card view and nested list, and gives the list a vertical layout manager.
 * teamChildAdapter is not assigned here and stays null until it is set from outside. The ids match
 * those looked up by TeamsViewHolder, so both holders work with a layout that has those ids.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.teams.team.TeamChildAdapter;

import eu.cyreza.cyreza_wm.R;

public class TeamViewHolder extends BaseViewHolder {

    public TeamChildAdapter teamChildAdapter;

    public CardView cardView;

    public RecyclerView teamChildRecyclerView;

    public TextView teamHeader;

    public TeamViewHolder(View itemView) {
        super(itemView);

        teamHeader = (TextView) itemView.findViewById(R.id.teams_parent_header);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        teamChildRecyclerView = (RecyclerView) itemView.findViewById(R.id.teams_child_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Size is not fixed, so the nested list re-measures when its rows change.
        teamChildRecyclerView.setHasFixedSize(false);
        teamChildRecyclerView.setLayoutManager(layoutManager);
    }

}
