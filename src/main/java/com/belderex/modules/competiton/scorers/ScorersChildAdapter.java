/*
 * Lists the scorer rows of one ScorerGroup using the table row layout, with its played and
 * difference columns hidden. Each row shows name, goals, team icon, rank and a separator; rows
 * from cache are dimmed, and active scorers are shown in bold. The group and the cache flag are
 * set once in the constructor.
 */
package com.belderex.modules.competiton.scorers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.Config;
import com.belderex.data.ScorerGroup;
import com.belderex.data.ScorerItem;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import me.grantland.widget.AutofitTextView;

public class ScorersChildAdapter extends RecyclerView.Adapter<ScorersChildAdapter.ViewHolder> {

    private ScorerGroup scorerGroup;
    /**
     * True when the group came from cached data; the rows are then drawn at half opacity.
     */
    private boolean isFromCache;
    public ScorersChildAdapter(ScorerGroup scorerData, boolean isFromCache) {
        this.scorerGroup = scorerData;
        this.isFromCache = isFromCache;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView position;
        public AutofitTextView name;
        public TextView goals;
        public SimpleDraweeView icon;
        public View seperatorLine;

        public ViewHolder(View v) {
            super(v);

            position = v.findViewById(R.id.table_item_position);
            name = v.findViewById(R.id.table_item_name);
            goals = v.findViewById(R.id.table_item_points);
            icon = v.findViewById(R.id.table_item_icon);
            seperatorLine = v.findViewById(R.id.table_item_seperator_line);
            // The table layout's played and difference views have no use for scorers, so each new
            // holder hides them once.
            TextView played = v.findViewById(R.id.table_item_played);
            played.setVisibility(View.GONE);
            TextView diff = v.findViewById(R.id.table_item_difference);
            diff.setVisibility(View.GONE);
        }
    }


    @Override
    public ScorersChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_table, parent, false);
        ScorersChildAdapter.ViewHolder vh = new ScorersChildAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ScorersChildAdapter.ViewHolder holder, int position) {
        final ScorerItem scorerItem = scorerGroup.getTableItems().get(position);
        holder.name.setText(scorerItem.getScorerName());
        holder.goals.setText(String.valueOf(scorerItem.getGoals()));
        // Both branches set the typeface because holders are recycled; the normal branch uses
        // Typeface.create to clear a bold style left from an earlier bind.
        if (scorerItem.isActive()) {
            holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
        } else {
            holder.name.setTypeface(Typeface.create(holder.name.getTypeface(), Typeface.NORMAL));
        }

        if (isFromCache) {
            holder.goals.setAlpha(0.5f);
            holder.name.setAlpha(0.5f);
        } else {
            holder.goals.setAlpha(1.0f);
            holder.name.setAlpha(1.0f);
        }
        // Icon URL built from the team id at size 64.
        String url = Config.getTeamIconUrl(scorerItem.getTeamId(), 64);
        holder.icon.setImageURI(url);
        // Only the last row hides its separator: with 5 items, position 4 gives 5 < 5, which is
        // false.
        if (position + 1 < getItemCount()) {
            holder.seperatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.seperatorLine.setVisibility(View.GONE);
        }

        // Rank is shown only when the item's position equals its 1-based index. With two scorers
        // both ranked 3 at indexes 2 and 3, the first shows 3 and the second (4 ≠ 3) gets alpha 0,
        // which keeps its space but hides the text.
        if (scorerItem.getPosition() == position + 1) {
            holder.position.setAlpha(1.0f);
            holder.position.setText(String.valueOf(position + 1));
            // Below Lollipop the tint goes through the AppCompat support method, which relies on
            // the view being an AppCompatTextView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.position.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#757575")));
            } else {
                ((AppCompatTextView) holder.position).setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#757575")));
            }
        } else {
            holder.position.setAlpha(0.0f);
        }
    }

    @Override
    public int getItemCount() {
        return scorerGroup.getTableItems().size();
    }

}
