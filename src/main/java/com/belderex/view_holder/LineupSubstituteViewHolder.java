/*
 * Holds a substitutes card with a header and two nested RecyclerViews, one per team. Each list
 * gets its own vertical linear layout manager, so two LineupChildAdapterSubstitution instances can
 * fill them independently.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.competiton.details.LineupChildAdapterSubstitution;

import eu.cyreza.cyreza_wm.R;

public class LineupSubstituteViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView header;

    public RecyclerView team1SubstituteRecyclerView;
    public RecyclerView team2SubstituteRecyclerView;

    /**
     * Adapters are not created here; the binding code assigns one to each team list.
     */
    public LineupChildAdapterSubstitution team1SubstituteChildAdapter;
    public LineupChildAdapterSubstitution team2SubstituteChildAdapter;

    public LineupSubstituteViewHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        header = (TextView) itemView.findViewById(R.id.lineup_substitute_header);
        team1SubstituteRecyclerView = (RecyclerView) itemView.findViewById(R.id.lineup_substitute_team1_recycler_view);

        // Each list needs its own layout manager instance, because a RecyclerView LayoutManager
        // can be attached to only one RecyclerView at a time.
        LinearLayoutManager team1_layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Substitute counts vary between matches, so the list is not treated as fixed size.
        team1SubstituteRecyclerView.setHasFixedSize(false);
        team1SubstituteRecyclerView.setLayoutManager(team1_layoutManager);


        team2SubstituteRecyclerView = (RecyclerView) itemView.findViewById(R.id.lineup_substitute_team2_recycler_view);

        LinearLayoutManager team2_layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        team2SubstituteRecyclerView.setHasFixedSize(false);
        team2SubstituteRecyclerView.setLayoutManager(team2_layoutManager);
    }



}
