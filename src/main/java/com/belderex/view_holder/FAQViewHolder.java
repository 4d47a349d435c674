/*
 * Holds an FAQ group card: the group name text and a nested RecyclerView of questions, set up with
 * a vertical linear layout for a FAQChildAdapter to fill.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belderex.modules.settings.faq.FAQChildAdapter;

import eu.cyreza.cyreza_wm.R;

public class FAQViewHolder extends BaseViewHolder {
    public CardView cardView;
    public TextView faqGroupName;

    /**
     * The constructor leaves this unset; the binding code assigns and attaches it.
     */
    public FAQChildAdapter faqChildAdapter;
    public RecyclerView questionsRecyclerView;

    public FAQViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        faqGroupName = (TextView) itemView.findViewById(R.id.faq_group_name);

        questionsRecyclerView = (RecyclerView) itemView.findViewById(R.id.questions_recycler_view);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // The number of questions differs per group, so fixed size is turned off.
        questionsRecyclerView.setHasFixedSize(false);
        questionsRecyclerView.setLayoutManager(layoutManager);
    }

}
