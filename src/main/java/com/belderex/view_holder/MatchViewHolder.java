/*
 * Full match card holder. It looks up the same kickoff, team, crest and score ids as
 * MatchSmallViewHolder and adds the round name and match time views.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import me.grantland.widget.AutofitTextView;

public class MatchViewHolder extends BaseViewHolder {
    public CardView cardView;
    public TextView kickoff;
    public TextView roundName;
    public AutofitTextView team1;
    public AutofitTextView team2;
    /**
     * SimpleDraweeView is the Fresco image view, so crests are loaded by setting an image URI on
     * it.
     */
    public SimpleDraweeView team1Icon;
    public SimpleDraweeView team2Icon;
    public TextView score;
    /**
     * Found under match_card_time, separate from the kickoff view found under match_card_kickoff.
     */
    public TextView time;

    public MatchViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        kickoff = (TextView) itemView.findViewById(R.id.match_card_kickoff);
        roundName = (TextView) itemView.findViewById(R.id.match_card_round_name);
        team1 = (AutofitTextView) itemView.findViewById(R.id.match_card_team_1);
        team2 = (AutofitTextView) itemView.findViewById(R.id.match_card_team_2);
        team1Icon = (SimpleDraweeView) itemView.findViewById(R.id.match_card_team_1_icon);
        team2Icon = (SimpleDraweeView) itemView.findViewById(R.id.match_card_team_2_icon);
        score = (TextView) itemView.findViewById(R.id.match_card_score);
        time = (TextView) itemView.findViewById(R.id.match_card_time);
    }
}
