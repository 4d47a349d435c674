/*
 * Lists the rounds of one RoundGroup, each as a row with its name, a timeframe built from its
 * scheduled start and end, a round icon and a separator line. Rows are read straight from the
 * group's round list, so positions match list indexes and the count follows the list's current
 * size. A tap reports the round's number and name to the listener registered through
 * setOnChildClickListener.
 */
package com.belderex.modules.competition_schedule;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderex.data.Round;
import com.belderex.data.RoundGroup;
import com.belderex.utils.Utils;

import eu.cyreza.cyreza_wm.R;

public class CompetitionScheduleChildAdapter extends RecyclerView.Adapter<CompetitionScheduleChildAdapter.ViewHolder> {

    /**
     * Kept as a reference: getRoundItems() is read on every count and bind call, so changes to
     * that list show up after a notify call.
     */
    private RoundGroup roundGroup;

    private OnChildClickListener onChildClickListener;


    public CompetitionScheduleChildAdapter(RoundGroup round) {
        this.roundGroup = round;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_round_match_schedule, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every list entry is cast to Round, so the group's list must hold only Round objects.
        final Round roundItem = (Round) roundGroup.getRoundItems().get(position);

        holder.roundName.setText(roundItem.getName());
        // The two formatted dates are joined directly, with no separator added here.
        holder.timeframe.setText(Utils.formatRoundDate(roundItem.getScheduleStart(), true) + Utils.formatRoundDate(roundItem.getScheduleEnd(), false) );

        // Round numbers 1 to 3 show no icon. Anything outside 1 to 8 sets no icon, so the view keeps
        // whatever image it already shows, including one from a recycled row.
        switch (roundItem.getNumber()) {
            case 1:
            case 2:
            case 3:
                holder.roundIcon.setImageDrawable(null);
                break;
            case 4:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_achzehntelfinale"));
                break;
            case 5:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_viertelfinale"));
                break;
            case 6:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_halbfinale"));
                break;
            case 7:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_third_place_medal"));
                break;
            case 8:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_trophy"));
                break;
        }

        // Read when a row is bound, so rows bound before setOnChildClickListener get no click
        // handler until they are bound again.
        if (onChildClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the round's number, not its list position, together with its name.
                    onChildClickListener.onChildClick(roundItem.getNumber(), roundItem.getName());
                }
            });
        }

        // Example: with 3 rounds, positions 0 and 1 show the line, while position 2, the last,
        // hides it with GONE so it takes no space.
        if ( position+1 < getItemCount() ) {
            holder.seperatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.seperatorLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return roundGroup.getRoundItems().size();
    }


    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }


    public interface OnChildClickListener {
        void onChildClick(int roundNr, String title);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView roundName;
        public TextView timeframe;
        public ImageView roundIcon;
        public View seperatorLine;

        public ViewHolder(View v) {
            super(v);
            roundName = (TextView) v.findViewById(R.id.rounds_item_name);
            timeframe = (TextView) v.findViewById(R.id.rounds_item_timeframe);
            roundIcon = (ImageView) v.findViewById(R.id.round_icon);
            seperatorLine = v.findViewById(R.id.rounds_item_seperator_line);
        }

    }
}
