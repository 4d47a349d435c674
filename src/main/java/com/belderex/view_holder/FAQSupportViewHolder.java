package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.cyreza.cyreza_wm.R;

/**
 * Card below the questions that offers to write to the support.
 */
public class FAQSupportViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView title;
    public TextView description;
    public Button support_button;

    public FAQSupportViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        title = (TextView) itemView.findViewById(R.id.faq_support_title);
        description = (TextView) itemView.findViewById(R.id.faq_support_description);
        support_button = (Button) itemView.findViewById(R.id.support_button);
    }
}
