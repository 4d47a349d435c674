/*
 * Binds a list of MatchDetail events to rows that each have a home side and an away side, with
 * player text, minute text and an icon per side. The constructor takes the event list and the two
 * team ids. onBindViewHolder picks a row shade from the position and then calls showAwayTeam or
 * showHomeTeam, which fill one side and hide the other. The shade travels through the shared
 * backgroundColour field, so it is set before either show method reads it.
 */
package com.belderex.modules.competiton.details;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.data.MatchDetail;
import com.belderex.data.MatchDetails;
import com.smaato.soma.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link MatchDetails}.
 */
public class DetailsChildAdapter extends RecyclerView.Adapter<DetailsChildAdapter.ViewHolder> {

    /**
     * Taken as returned by getMatchDetails; getItemCount sizes the list from it and
     * onBindViewHolder reads it by position.
     */
    private List<MatchDetail> mDataset;
    /**
     * Shared state between onBindViewHolder, which sets it from the row position, and the show
     * methods, which paint it. It starts as the light card colour from the constructor.
     */
    private int backgroundColour;
    /**
     * Holds the row inflated most recently; onBindViewHolder resolves both shades through this
     * view's context.
     */
    View rowView;
    private int homeTeamId;
    /**
     * Only this id is compared when routing a detail, so any team id other than this one is drawn
     * on the home side, including an id that matches neither team.
     */
    private int awayTeamId;

    public DetailsChildAdapter(MatchDetails matchDetails, Context context, int teamId1, int teamId2) {
        mDataset = matchDetails.getMatchDetails();
        backgroundColour = ContextCompat.getColor(context, R.color.cardview_light_background);
        this.homeTeamId = teamId1;
        this.awayTeamId = teamId2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        rowView = LayoutInflater.from(parent.getContext())
                .inflate(eu.cyreza.cyreza_wm.R.layout.row_item_match_detail, parent, false);
        ViewHolder vh = new ViewHolder(rowView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Context context;
        MatchDetail matchDetail = mDataset.get(position);

        // alternate the row background between light and grey
        if (position % 2 == 0) {
            // Even positions get grey and odd positions get light, so positions 0 and 2 are grey
            // and positions 1 and 3 are light.
            backgroundColour = ContextCompat.getColor(rowView.getContext(), eu.cyreza.cyreza_wm.R.color.scorers_grey);
        } else {
            backgroundColour = ContextCompat.getColor(rowView.getContext(), R.color.cardview_light_background);
        }
        context = BaseApplication.getContext();
        context.getResources();

        // A detail whose team id equals awayTeamId fills the away views; every other detail fills
        // the home views.
        if (matchDetail.getTeamId() == awayTeamId) {
            showAwayTeam(holder, matchDetail);
        } else {
            showHomeTeam(holder, matchDetail);
        }
    }

    private void showAwayTeam(ViewHolder holder, MatchDetail matchDetail) {

        holder.awayTeamPlayer.setText(matchDetail.getDetailText());

        String min;
        // This uses the shade chosen in onBindViewHolder, so it must run after that choice.
        holder.background.setBackgroundColor(backgroundColour);

        // Type 1 formats the score with its spaces removed together with the minute through
        // event_info; every other type formats only the minute through goal_minute. For example, a
        // score of "2 - 1" is passed on as "2-1".
        if (matchDetail.getType() == 1) {
            min = String.format(BaseApplication.getContext().getString(eu.cyreza.cyreza_wm.R.string.event_info), matchDetail.getScore().replace(" ", ""), String.valueOf(matchDetail.getMinute()));
        } else {
            min = String.format(BaseApplication.getContext().getString(eu.cyreza.cyreza_wm.R.string.goal_minute), String.valueOf(matchDetail.getMinute()));
        }
        holder.awayTeamMin.setText(min);
        // Both sides are set on every bind because rows are recycled, so a row last used for a
        // home event would otherwise keep its home views showing. INVISIBLE rather than GONE keeps
        // the hidden side's space in the layout.
        holder.awayTeamPlayer.setVisibility(View.VISIBLE);
        holder.awayTeamMin.setVisibility(View.VISIBLE);
        holder.awayTeamIcon.setVisibility(View.VISIBLE);
        holder.homeTeamIcon.setVisibility(View.INVISIBLE);
        holder.homeTeamMin.setVisibility(View.INVISIBLE);
        holder.homeTeamPlayer.setVisibility(View.INVISIBLE);

        // Types 1 to 4 each pick their own drawable; any other type hides the icon, overriding the
        // VISIBLE set just above.
        switch (matchDetail.getType()) {
            case 1:
                holder.awayTeamIcon.setImageResource(eu.cyreza.cyreza_wm.R.drawable.ic_ball_menu);
                break;
            case 2:
                holder.awayTeamIcon.setImageResource(eu.cyreza.cyreza_wm.R.drawable.ic_detail_card_1);
                break;
            case 3:
                holder.awayTeamIcon.setImageResource(eu.cyreza.cyreza_wm.R.drawable.ic_detail_card_2);
                break;
            case 4:
                holder.awayTeamIcon.setImageResource(eu.cyreza.cyreza_wm.R.drawable.ic_detail_card_3);
                break;
            default:
                holder.awayTeamIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of showAwayTeam with the sides swapped; the two methods must stay in step so that a
     * given type shows the same text and icon on either side.
     */
    private void showHomeTeam(ViewHolder holder, MatchDetail matchDetail) {
        holder.homeTeamPlayer.setText(matchDetail.getDetailText());
        holder.background.setBackgroundColor(backgroundColour);
        String min;

        if (matchDetail.getType() == 1) {
            min = String.format(BaseApplication.getContext().getString(eu.cyreza.cyreza_wm.R.string.event_info), matchDetail.getScore().replace(" ", ""), String.valueOf(matchDetail.getMinute()));
        } else {
            min = String.format(BaseApplication.getContext().getString(eu.cyreza.cyreza_wm.R.string.goal_minute), String.valueOf(matchDetail.getMinute()));
        }
        holder.homeTeamMin.setText(min);
        holder.homeTeamPlayer.setVisibility(View.VISIBLE);
        holder.homeTeamMin.setVisibility(View.VISIBLE);
        holder.homeTeamIcon.setVisibility(View.VISIBLE);
        holder.awayTeamIcon.setVisibility(View.INVISIBLE);
        holder.awayTeamMin.setVisibility(View.INVISIBLE);
        holder.awayTeamPlayer.setVisibility(View.INVISIBLE);

        switch (matchDetail.getType()) {
            case 1:
                holder.homeTeamIcon.setImageResource(eu.cyreza.cyreza_wm.R.drawable.ic_ball_menu);
                break;
            case 2:
                holder.homeTeamIcon.setImageResource(eu.cyreza.cyreza_wm.R.drawable.ic_detail_card_1);
                break;
            case 3:
                holder.homeTeamIcon.setImageResource(eu.cyreza.cyreza_wm.R.drawable.ic_detail_card_2);
                break;
            case 4:
                holder.homeTeamIcon.setImageResource(eu.cyreza.cyreza_wm.R.drawable.ic_detail_card_3);
                break;
            default:
                holder.homeTeamIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per detail, so an empty list shows no rows.
        return mDataset.size();
    }


    /**
     * Looks up the seven views once per inflated row, so binding only sets values and does no
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView homeTeamPlayer;
        public TextView homeTeamMin;
        public ImageView homeTeamIcon;
        public TextView awayTeamPlayer;
        public TextView awayTeamMin;
        public ImageView awayTeamIcon;
        public ConstraintLayout background;

        public ViewHolder(View itemView) {
            super(itemView);
            homeTeamPlayer = itemView.findViewById(eu.cyreza.cyreza_wm.R.id.home_team_player);
            homeTeamMin = itemView.findViewById(eu.cyreza.cyreza_wm.R.id.home_event_minute);
            homeTeamIcon = itemView.findViewById(eu.cyreza.cyreza_wm.R.id.home_team_event_icon);
            awayTeamPlayer = itemView.findViewById(eu.cyreza.cyreza_wm.R.id.away_team_player);
            awayTeamMin = itemView.findViewById(eu.cyreza.cyreza_wm.R.id.away_event_minute);
            awayTeamIcon = itemView.findViewById(eu.cyreza.cyreza_wm.R.id.away_team_event_icon);
            background = itemView.findViewById(eu.cyreza.cyreza_wm.R.id.background);
        }
    }
}
