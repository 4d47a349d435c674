/*
 * Shows competition rounds as rows with a radio button, name, date range and a marker for the
 * current round, and keeps one round checked. setRounds refills the list from a JSON string and
 * picks the first selection only once. onBindViewHolder checks the row whose round number equals
 * selectedItem and reports that name to the listener without a title update. A tap unchecks the
 * remembered radio button, stores the tapped round's number, checks the new button and calls the
 * listener twice: first with the name and a title update, then with the round number. Selection is
 * tracked by round number, not by adapter position.
 */
package com.belderex.modules.competiton.rounds;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belderex.data.Round;
import com.belderex.utils.Utils;
import com.belderex.utils.helper.JsonDecoderHelper;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RoundsAdapter extends RecyclerView.Adapter<RoundsAdapter.ViewHolder> {

    /**
     * Rows in display order; setRounds clears and refills this same list rather than replacing it.
     */
    private List<Round> mDataset = new ArrayList<>();
    private OnClickListener onClickListener;
    /**
     * Radio button last checked by a tap or a bind. Holders are recycled, so this view may since
     * have been rebound to another round, which is why binding sets the checked state again from
     * selectedItem.
     */
    private RadioButton selectedRadioButton;
    /**
     * Round number (compared with Round.getNumber, not a list index) of the checked row; -1 means
     * none chosen yet.
     */
    private int selectedItem = -1;

    public RoundsAdapter() {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView roundName;
        public RadioButton radioButton;
        public TextView roundTimeframe;
        public AppCompatImageView currentIndicatior;

        public ViewHolder(View v) {
            super(v);
            roundName = v.findViewById(R.id.rounds_item_name);
            roundTimeframe = v.findViewById(R.id.rounds_item_timeframe);
            radioButton = v.findViewById(R.id.rounds_item_selector);
            currentIndicatior = v.findViewById(R.id.rounds_item_current_indicator);
        }
    }

    /**
     * Example: with selectedItem -1, selectedRound -1 and currentRound 5, selectedItem becomes 5
     * and round 5 is checked on bind. A later call with selectedRound 3 leaves it at 5, because it
     * is no longer -1.
     */
    public void setRounds(String roundsString, int currentRound, int selectableRounds, int selectedRound) {
        try {
            // If decoding throws a JSONException the list stays empty, since it was cleared first;
            // the selection step and refresh below still run.
            mDataset.clear();
            mDataset.addAll(JsonDecoderHelper.getDetailedRoundsFromJsonString(roundsString, currentRound, selectableRounds));
        } catch (JSONException e) {

        }
            // Only the first call sets the selection, so later refreshes keep a round the user
            // tapped.
            if (selectedItem == -1) {
                if (selectedRound == -1) {
                    selectedItem = currentRound;
                } else {
                    selectedItem = selectedRound;
                }
            }

        notifyDataSetChanged();
    }


    @Override
    public RoundsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_rounds, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Round item = mDataset.get(position);

        // Rows get a click handler only when a listener is set at bind time.
        if (onClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking the remembered button first leaves only one visible check.
                    if(getSelectedRadioButton() != null) {
                        getSelectedRadioButton().setChecked(false);
                    }
                    setSelectedItem(item.getNumber());
                    holder.radioButton.setChecked(true);
                    selectedRadioButton = holder.radioButton;
                    // Order matters for the host: the name and title update arrive before the
                    // round is acted on.
                    onClickListener.updateRoundName(item.getName(), true);
                    // The third argument is the round number, passed where the interface names it
                    // position.
                    onClickListener.onClick(holder, holder.itemView, item.getNumber());
                }
            });
        }
        // The button itself takes no taps, so taps reach the row and the check state changes only
        // through this code.
        holder.radioButton.setClickable(false);
        holder.roundName.setEnabled(item.isSelectable());
        // Rounds that are not selectable are disabled and drawn in the light text color; a
        // disabled row does not fire its click listener.
        holder.itemView.setEnabled(item.isSelectable());
        holder.radioButton.setEnabled(item.isSelectable());
        if (item.isSelectable()) {
            holder.roundName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_dark));
        } else {
            holder.roundName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_light));
        }


        // Both branches set the checked state because holders are recycled. Binding the selected
        // row also reports its name with updateTitle false.
        if(item.getNumber() ==  selectedItem) {
            selectedItem = item.getNumber();
            holder.radioButton.setChecked(true);
            selectedRadioButton = holder.radioButton;
            onClickListener.updateRoundName(item.getName(), false);
        } else {
            holder.radioButton.setChecked(false);
        }

        if (item.isCurrent()) {
            holder.currentIndicatior.setVisibility(View.VISIBLE);
        } else {
            holder.currentIndicatior.setVisibility(View.GONE);
        }
        holder.roundName.setText(item.getName());
        // Start and end are formatted separately, with the true or false flag telling them apart,
        // and joined with no separator added here.
        holder.roundTimeframe.setText(
                Utils.formatRoundDate(item.getScheduleStart(), true) +
                Utils.formatRoundDate(item.getScheduleEnd(), false));

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks to the host: onClick receives a round number, and updateRoundName gets true on a
     * tap and false on a bind.
     */
    public interface OnClickListener {
        void onClick(RecyclerView.ViewHolder holder, View itemView, int position);
        void updateRoundName(String roundName, Boolean updateTitle);
    }

    public RadioButton getSelectedRadioButton() {
        return selectedRadioButton;
    }

    /**
     * Takes a round number, not a list position.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

}
