/*
 * Compact match card holder: the kickoff header, both team names in auto-fitting text views, both
 * team crests as Fresco drawee views, and the score.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import me.grantland.widget.AutofitTextView;

public class MatchSmallViewHolder extends BaseViewHolder {
    public CardView cardView;
    /**
     * Filled from the match_card_kickoff view, the same id that MatchViewHolder uses for its
     * kickoff field.
     */
    public TextView header;
    /**
     * AutofitTextView shrinks the text size so that long team names fit the available width.
     */
    public AutofitTextView team1;
    public AutofitTextView team2;
    public SimpleDraweeView team1Icon;
    public SimpleDraweeView team2Icon;
    public TextView score;

    public MatchSmallViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        header = (TextView) itemView.findViewById(R.id.match_card_kickoff);
        team1 = (AutofitTextView) itemView.findViewById(R.id.match_card_team_1);
        team2 = (AutofitTextView) itemView.findViewById(R.id.match_card_team_2);
        team1Icon = (SimpleDraweeView) itemView.findViewById(R.id.match_card_team_1_icon);
        team2Icon = (SimpleDraweeView) itemView.findViewById(R.id.match_card_team_2_icon);
        score = (TextView) itemView.findViewById(R.id.match_card_score);
    }
}
