/*
 * Holds the image, name, city and card views of one stadium card, looked up once so binding code
 * can set them directly. The card is found under stadium_card, not the card_view id used by the
 * other holders.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

public class StadiumCardViewHolder extends BaseViewHolder {

    public SimpleDraweeView stadiumImage;

    public TextView stadiumName;

    public TextView city;

    public CardView cardView;

    public StadiumCardViewHolder(View itemView) {
        super(itemView);

        stadiumImage = (SimpleDraweeView) itemView.findViewById(R.id.stadium_image);

        stadiumName = (TextView) itemView.findViewById(R.id.stadium_name);

        city = (TextView) itemView.findViewById(R.id.city_name);

        cardView = (CardView) itemView.findViewById(R.id.stadium_card);

    }

}
