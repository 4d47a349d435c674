/*
 * Binds one TeamsGroup's entries to rows showing name, status, icon and up to six stars, and
 * forwards row taps as team name and id. The group and a from-cache flag are fixed by the
 * constructor, so new data means a new adapter. Stars are shown by hiding all six and then
 * revealing a prefix through helpers that call one another, each adding one star. Rows built from
 * cached data get a dimmed name.
 */
package com.belderex.modules.teams;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.Config;
import com.belderex.data.TeamItem;
import com.belderex.data.TeamsGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

/**
 * Adapter for RecyclerView for team item
 */
public class TeamsChildAdapter extends RecyclerView.Adapter<TeamsChildAdapter.ViewHolder> {

    private OnItemClickListener onClickListener;
    private TeamsGroup teamsGroup;
    /**
     * When true, team names are drawn at half opacity.
     */
    private boolean isFromCache;

    public TeamsChildAdapter(TeamsGroup teamsGroup, boolean isFromCache) {
        this.teamsGroup = teamsGroup;
        this.isFromCache = isFromCache;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_team, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Object entry = teamsGroup.getTeamItems().get(position);

        // Only entries whose exact class is TeamItem are bound here. Subclasses and other objects
        // skip this block and get only the alpha setting below.
        if (entry.getClass().getName().equals(TeamItem.class.getName())) {
            final TeamItem item = (TeamItem)teamsGroup.getTeamItems().get(position);
            holder.name.setText(item.getName());
            holder.status.setText(item.getTeamStatus());

            String imageUrl = Config.getTeamIconUrl(item.getTeamId(), 64);
            holder.icon.setImageURI(imageUrl);

            // Rows are recycled, so every star is hidden before the count is applied; otherwise a
            // row reused for a team with fewer stars would keep the extra ones.
            setAllStarsVisibility(holder, View.GONE);

            // Values 1 to 6 show that many stars; 0, negatives and anything above 6 match no case
            // and leave all six hidden. For 4, setFourStars calls setThreeStars, which calls
            // setTwoStars to show stars 1 and 2, then adds star 3, then star 4.
            switch (item.getTeamStars()) {
                case 1:
                    holder.star1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    setTwoStars(holder);
                    break;
                case 3:
                    setThreeStars(holder);
                    break;
                case 4:
                    setFourStars(holder);
                    break;
                case 5:
                    setFiveStars(holder);
                    break;
                case 6:
                    setAllStarsVisibility(holder, View.VISIBLE);
                    break;
            }

            // Attached only if a listener is set at bind time, so setOnClickListener should be
            // called before rows are bound. Rows bound earlier get no click handler until they are
            // rebound.
            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(item.getName(), item.getTeamId());
                    }
                });
            }
        }

        // Both branches set the alpha, so a recycled row never keeps an earlier row's dimming.
        if (isFromCache) {
            holder.name.setAlpha(0.5f);
        } else {
            holder.name.setAlpha(1.0f);
        }
    }

    private void setAllStarsVisibility(ViewHolder holder, int visibility) {
        holder.star1.setVisibility(visibility);
        holder.star2.setVisibility(visibility);
        holder.star3.setVisibility(visibility);
        holder.star4.setVisibility(visibility);
        holder.star5.setVisibility(visibility);
        holder.star6.setVisibility(visibility);
    }

    /**
     * Never hides a star, so callers must clear the stars first.
     */
    private void setFiveStars(ViewHolder holder) {
        setFourStars(holder);
        holder.star5.setVisibility(View.VISIBLE);
    }

    private void setFourStars(ViewHolder holder) {
        setThreeStars(holder);
        holder.star4.setVisibility(View.VISIBLE);
    }

    private void setThreeStars(ViewHolder holder) {
        setTwoStars(holder);
        holder.star3.setVisibility(View.VISIBLE);
    }

    private void setTwoStars(ViewHolder holder) {
        holder.star1.setVisibility(View.VISIBLE);
        holder.star2.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // teamsGroup must be non-null; the count includes entries that are not TeamItem.
        return teamsGroup.getTeamItems().size();
    }

    public void setOnClickListener(OnItemClickListener listener) {
        onClickListener = listener;
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView status;
        public SimpleDraweeView icon;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public ImageView star6;

        /**
         * Each row's views are looked up once here and reused on every bind.
         */
        public ViewHolder(View v) {
            super(v);
            name = (TextView)v.findViewById(R.id.team_item_name);
            status = (TextView)v.findViewById(R.id.team_item_status);
            icon = (SimpleDraweeView) v.findViewById(R.id.team_item_icon);

            star1 = (ImageView) v.findViewById(R.id.team_star_1);
            star2 = (ImageView) v.findViewById(R.id.team_star_2);
            star3 = (ImageView) v.findViewById(R.id.team_star_3);
            star4 = (ImageView) v.findViewById(R.id.team_star_4);
            star5 = (ImageView) v.findViewById(R.id.team_star_5);
            star6 = (ImageView) v.findViewById(R.id.team_star_6);
        }
    }

    public interface OnItemClickListener {
        void onClick(String name, int teamId);
    }
}
