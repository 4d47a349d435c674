/*
 * Fills the rows of one stats card. The list comes from MatchStats.getStatistics() when the
 * adapter is built, and each row shows a statistic's name, both teams' values and two coloured
 * bars sized by the teams' percentages. StatsAdapter creates a new instance every time it binds a
 * stats card.
 */
package com.belderex.modules.competiton.details;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderex.data.MatchStats;
import com.belderex.data.Statistic;
import com.belderex.utils.Utils;

import eu.cyreza.cyreza_wm.R;

import java.util.List;

public class StatsChildAdapter extends RecyclerView.Adapter<StatsChildAdapter.ViewHolder> {

    /**
     * Holds the very list returned by getStatistics(), not a copy.
     */
    private List<Statistic> mDataset;

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView team1Value;
        public TextView team2Value;

        public View team1Progress;
        public View team2Progress;

        public View team1Placeholder;
        public View team2Placeholder;

        public CardView cardView;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.statistic_name);
            team1Value = (TextView) v.findViewById(R.id.statistic_team1_value);
            team2Value = (TextView) v.findViewById(R.id.statistic_team2_value);

            team1Progress = v.findViewById(R.id.statistic_team1_bar_percentage);
            team2Progress = v.findViewById(R.id.statistic_team2_bar_percentage);

            team1Placeholder = v.findViewById(R.id.statistic_team1_bar_placeholder);
            team2Placeholder = v.findViewById(R.id.statistic_team2_bar_placeholder);

        }
    }


    public StatsChildAdapter(MatchStats matchStats) {
        mDataset = matchStats.getStatistics();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_statistic, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Statistic item = mDataset.get(position);

        holder.name.setText(item.getName());

        holder.team1Value.setText(item.getTeam1Value());
        holder.team2Value.setText(item.getTeam2Value());

        // A width of 0 with the percentage as layout weight lets the parent LinearLayout size the
        // bar by its share of the total weight. For example, two siblings weighted 60 and 40 split
        // the free width 60:40.
        LinearLayout.LayoutParams team1LP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, item.getTeam1Percentage());
        holder.team1Progress.setLayoutParams(team1LP);

        GradientDrawable team1Shape = new GradientDrawable();
        // Radii are given as x/y pairs for top-left, top-right, bottom-right and bottom-left, in
        // pixels, so team 1's bar is rounded by 8 on its left side only.
        team1Shape.setCornerRadii(new float[]{8, 8,   0, 0, 0, 0,   8, 8 });
        int colorIntTeam1;
        // The colour string is checked first because Color.parseColor throws on text it can't
        // parse; anything isValidColor rejects falls back to black.
        if (Utils.isValidColor(item.getTeam1Color())) {
           colorIntTeam1 = Color.parseColor(item.getTeam1Color());
        } else {
            colorIntTeam1 = Color.parseColor("#000000");
        }
        team1Shape.setColor(colorIntTeam1);
        holder.team1Progress.setBackground(team1Shape);

        LinearLayout.LayoutParams team2LP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, item.getTeam2Percentage());
        holder.team2Progress.setLayoutParams(team2LP);

        GradientDrawable team2Shape = new GradientDrawable();
        // Mirrors team 1: only the right-side corners are rounded.
        team2Shape.setCornerRadii(new float[]{0, 0,     8, 8, 8, 8,     0, 0 });
        int colorIntTeam2;
        if (Utils.isValidColor(item.getTeam2Color())) {
            colorIntTeam2 = Color.parseColor(item.getTeam2Color());
        } else {
            colorIntTeam2 = Color.parseColor("#000000");
        }
        team2Shape.setColor(colorIntTeam2);
        holder.team2Progress.setBackground(team2Shape);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
