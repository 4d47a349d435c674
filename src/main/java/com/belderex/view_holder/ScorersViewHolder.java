/*
 * Caches the header, card and nested list of a scorers card, and gives the nested RecyclerView a
 * vertical layout manager. scorersChildAdapter is not assigned here, so it stays null, and the
 * list shows no rows until an adapter is set from outside.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.competiton.scorers.ScorersChildAdapter;

import eu.cyreza.cyreza_wm.R;

public class ScorersViewHolder extends BaseViewHolder {

    public TextView scorersHeader;

    public ScorersChildAdapter scorersChildAdapter;

    public CardView cardView;

    public RecyclerView scorersChildRecyclerView;

    public ScorersViewHolder(View itemView) {
        super(itemView);
        scorersHeader = (TextView) itemView.findViewById(R.id.table_parent_header);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        scorersChildRecyclerView = (RecyclerView) itemView.findViewById(R.id.table_child_recycler_view);
        // A new manager is created for each holder because a LayoutManager can be attached to only
        // one RecyclerView.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        scorersChildRecyclerView.setHasFixedSize(false);
        scorersChildRecyclerView.setLayoutManager(layoutManager);
    }

}
