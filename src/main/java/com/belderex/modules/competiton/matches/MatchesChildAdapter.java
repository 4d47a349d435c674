/*
 * Binds a list of matches to rows showing both team names, their icons and the score. Row clicks
 * report the match's id, status, goals and its stats and lineup flags. setData replaces the list
 * and records whether it came from cache, which fades every score. Binding makes the winning side
 * bold and underlined, colors the scores of running matches, and shrinks the score text when it
 * spans two lines. Each style is set in both directions because holders are reused for other
 * matches.
 */
package com.belderex.modules.competiton.matches;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.data.Match;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MatchesChildAdapter extends RecyclerView.Adapter<MatchesChildAdapter.ViewHolder> {


    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public AutofitTextView team1;
        public AutofitTextView team2;
        public TextView score;
        public SimpleDraweeView team1Icon;
        public SimpleDraweeView team2Icon;

        public ViewHolder(View v) {
            super(v);

            team1 = v.findViewById(R.id.match_item_team_1);
            team2 = v.findViewById(R.id.match_item_team_2);
            team1Icon = v.findViewById(R.id.match_item_team_1_icon);
            team2Icon = v.findViewById(R.id.match_item_team_2_icon);
            score = v.findViewById(R.id.match_item_score);
        }
    }

    private List<Match> mDataset = new ArrayList<>();
    private OnItemClickListener onClickListener;
    /**
     * Applies to every row at once, not per match; set by each setData call.
     */
    private boolean isFromCache;

    public interface OnItemClickListener {
        void onClick(int matchId, int status, int score1, int score2, boolean hasStats, boolean hasLineup);
    }

    /**
     * Copies the given items into the adapter's own list, so later additions or removals in the
     * caller's list do not reach the rows until setData is called again.
     */
    public void setData(@NonNull List<Match> myDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(myDataset);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_match, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = BaseApplication.getContext();

        final Match match = mDataset.get(position);

        holder.team1.setText(match.getTeam1Name());
        holder.team2.setText(match.getTeam2Name());

        // Winner 1 or 2 marks that side bold and underlined and resets the other side; any other
        // value clears both. OR adds the underline flag and AND with its complement removes it,
        // leaving the other paint flags as they were.
        if (match.getWinner() == 1) {
            holder.team1.setTypeface(holder.team1.getTypeface(), Typeface.BOLD);
            // Typeface.create with NORMAL derives a plain face from the current one, which may
            // still be bold from a match shown earlier in this holder.
            holder.team2.setTypeface(Typeface.create(holder.team2.getTypeface(), Typeface.NORMAL));
            holder.team1.setPaintFlags(holder.team1.getPaintFlags() | (Paint.UNDERLINE_TEXT_FLAG));
            holder.team2.setPaintFlags(holder.team2.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG));
        } else if (match.getWinner() == 2) {
            holder.team2.setTypeface(holder.team2.getTypeface(), Typeface.BOLD);
            holder.team1.setTypeface(Typeface.create(holder.team1.getTypeface(), Typeface.NORMAL));
            holder.team2.setPaintFlags(holder.team2.getPaintFlags() | (Paint.UNDERLINE_TEXT_FLAG));
            holder.team1.setPaintFlags(holder.team1.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG));
        } else {
            holder.team1.setPaintFlags(holder.team1.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG));
            holder.team2.setPaintFlags(holder.team2.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG));
            holder.team1.setTypeface(Typeface.create(holder.team1.getTypeface(), Typeface.NORMAL));
            holder.team2.setTypeface(Typeface.create(holder.team2.getTypeface(), Typeface.NORMAL));
        }

        holder.score.setText(match.getScore());

        if (match.isRunning()) {
            // Running matches get the live score color; the else branch restores the normal color
            // for reused holders.
            holder.score.setTextColor(ContextCompat.getColor(context, R.color.score_live));
        } else {
            holder.score.setTextColor(ContextCompat.getColor(context, R.color.score));
        }

        // make cached scores look faded
        if (isFromCache)
            holder.score.setAlpha(0.5f);
        else
            holder.score.setAlpha(1f);

        // A score containing a line break spans two lines, so its text drops from 16 to 14 dip to
        // fit the row.
        if (match.getScore().contains("\n"))
            holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        else
            holder.score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // Both icon URLs are built from the team ids at size 64.
        String team1ImageUrl = Config.getTeamIconUrl(match.getTeam1Id(), 64);
        String team2ImageUrl = Config.getTeamIconUrl(match.getTeam2Id(), 64);

        holder.team1Icon.setImageURI(team1ImageUrl);
        holder.team2Icon.setImageURI(team2ImageUrl);

        // The click listener captures this binding's match, so a reused holder reports the match
        // it now shows.
        if (onClickListener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the raw goal counts rather than the score text shown in the row.
                    onClickListener.onClick(match.getId(), match.getStatus(),
                            match.getTeam1Goals(), match.getTeam2Goals(),
                            match.isHasStats(), match.isHasLineup());
                }
            });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnClickListener(OnItemClickListener listener) {
        onClickListener = listener;
    }

}
