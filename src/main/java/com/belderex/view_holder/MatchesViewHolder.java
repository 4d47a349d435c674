/*
 * Holds a card that groups matches: kickoff and round name texts above a nested RecyclerView with
 * a vertical linear layout for a MatchesChildAdapter. The competition header and its two buttons
 * are looked up only in initCompetitionHeader.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belderex.modules.competiton.matches.MatchesChildAdapter;

import eu.cyreza.cyreza_wm.R;

public class MatchesViewHolder extends BaseViewHolder {
    public CardView cardView;
    /**
     * Null until initCompetitionHeader runs, and the same holds for both buttons.
     */
    public RelativeLayout matchesCompetitionHeader;
    public TextView matchGroupKickoff;
    public TextView matchGroupRoundName;
    public Button matchGroupButton;
    public Button matchRoundButton;

    public RecyclerView matchesRecyclerView;
    public MatchesChildAdapter matchesChildAdapter;

    public MatchesViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        matchGroupKickoff = (TextView) itemView.findViewById(R.id.match_group_kickoff);
        matchGroupRoundName = (TextView) itemView.findViewById(R.id.match_group_round_name);
        matchesRecyclerView = (RecyclerView) itemView.findViewById(R.id.matches_recycler_view);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Match counts per group vary, so the nested list is not fixed size.
        matchesRecyclerView.setHasFixedSize(false);
        matchesRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Call this before touching the header or the buttons. It searches this row's itemView, and if
     * the layout lacks an id, findViewById returns null for that field.
     */
    public void initCompetitionHeader() {
        matchesCompetitionHeader = (RelativeLayout) itemView.findViewById(R.id.match_group_competition_header);
        matchGroupButton = (Button) itemView.findViewById(R.id.match_group_group_button);
        matchRoundButton = (Button) itemView.findViewById(R.id.match_group_round_button);
    }
}
