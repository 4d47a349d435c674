/*
 * Caches the views of one table card: a title, three column header texts (played, difference,
 * points), the card, and a nested list for the rows. The nested list gets a vertical layout
 * manager. tablesChildAdapter is not assigned here, so it stays null until it is set from outside.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.competiton.tables.TablesChildAdapter;

import eu.cyreza.cyreza_wm.R;

public class TablesViewHolder extends BaseViewHolder {

    public TextView tableHeader;

    public TextView tableHeaderPlayed;

    public TextView tableHeaderDifference;

    public TextView tableHeaderPoints;

    public TablesChildAdapter tablesChildAdapter;

    public CardView cardView;

    public RecyclerView tableChildRecyclerView;

    public TablesViewHolder(View itemView) {
        super(itemView);
        // Every id must exist in the inflated layout. A missing nested-list id leaves
        // tableChildRecyclerView null, and the setup calls below would then throw a
        // NullPointerException.
        tableHeader = (TextView) itemView.findViewById(R.id.table_parent_header);
        tableHeaderPlayed = (TextView) itemView.findViewById(R.id.table_parent_played);
        tableHeaderDifference = (TextView) itemView.findViewById(R.id.table_parent_difference);
        tableHeaderPoints = (TextView) itemView.findViewById(R.id.table_parent_points);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        tableChildRecyclerView = (RecyclerView) itemView.findViewById(R.id.table_child_recycler_view);
        // reverseLayout is false, so the first adapter item is drawn at the top.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        tableChildRecyclerView.setHasFixedSize(false);
        tableChildRecyclerView.setLayoutManager(layoutManager);
    }

}
