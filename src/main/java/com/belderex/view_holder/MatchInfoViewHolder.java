/*
 * Holds a match information card: text views for venue, venue city, referee, referee country and
 * local time, plus the LinearLayout containers that wrap the referee, venue and local time groups.
 */
package com.belderex.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.cyreza.cyreza_wm.R;

public class MatchInfoViewHolder extends BaseViewHolder {
    public CardView cardView;

    public TextView matchVenue;
    public TextView matchReferee;
    public TextView matchLocalTime;
    public TextView matchRefereeCountry;
    public TextView matchVenueCity;

    /**
     * The containers let the binding code act on a whole group, such as the referee name together
     * with the referee country, through one view.
     */
    public LinearLayout refereeContainer;
    public LinearLayout venueContainer;
    public LinearLayout localTimeContainer;

    public MatchInfoViewHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        matchVenue = (TextView) itemView.findViewById(R.id.match_venue);
        matchReferee = (TextView) itemView.findViewById(R.id.match_referee);
        matchLocalTime = (TextView) itemView.findViewById(R.id.match_local_time);
        matchRefereeCountry = (TextView) itemView.findViewById(R.id.match_referee_country);
        // The city field is looked up under the match_venue_country id.
        matchVenueCity = (TextView) itemView.findViewById(R.id.match_venue_country);

        refereeContainer = (LinearLayout) itemView.findViewById(R.id.container_referee);
        venueContainer = (LinearLayout) itemView.findViewById(R.id.container_venue);
        localTimeContainer = (LinearLayout) itemView.findViewById(R.id.container_local_time);
    }
}
