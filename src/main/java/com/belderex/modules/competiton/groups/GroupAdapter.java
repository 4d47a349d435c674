/*
 * Shows competition groups parsed from a JSON string as rows, each with a name, four team icons
 * and a radio button that marks the selected group. setGroups replaces the list and picks the
 * selected group on its first call only. Binding then checks the row whose group number matches
 * that selection. A row click unchecks the previously remembered radio button and checks its own.
 * It then reports the 1-based position and the group number to the registered OnClickListener,
 * which also gets the selected row's title during binding.
 */
package com.belderex.modules.competiton.groups;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belderex.Config;
import com.belderex.data.Group;
import com.belderex.utils.helper.JsonDecoderHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {


    /**
     * Holds the row's name label, selection radio button and four team icon views, so binding does
     * not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView roundName;
        public RadioButton radioButton;
        public SimpleDraweeView iconTeam1;
        public SimpleDraweeView iconTeam2;
        public SimpleDraweeView iconTeam3;
        public SimpleDraweeView iconTeam4;


        public ViewHolder (View v) {
            super(v);
            roundName = (TextView) v.findViewById(R.id.rounds_item_name);
            radioButton = (RadioButton) v.findViewById(R.id.rounds_item_selector);
            iconTeam1 = (SimpleDraweeView) v.findViewById(R.id.team1_icon);
            iconTeam2 = (SimpleDraweeView) v.findViewById(R.id.team2_icon);
            iconTeam3 = (SimpleDraweeView) v.findViewById(R.id.team3_icon);
            iconTeam4 = (SimpleDraweeView) v.findViewById(R.id.team4_icon);

        }

    }

    /**
     * Callbacks to the host: onClick gets the 1-based row position, updateGroupNr gets the clicked
     * group's number, and updateGroupTitle gets the name of the row bound as selected.
     */
    public interface OnClickListener {
        void onClick(RecyclerView.ViewHolder holder, View v, int position);
        void updateGroupTitle(String groupName);
        void updateGroupNr(int nr);
    }

    private List<Group> mDataset = new ArrayList<>();

    private OnClickListener onClickListener;

    /**
     * Radio button of the row most recently checked, kept so that a later click can uncheck it
     * without rebinding the list.
     */
    private RadioButton selectedRadioButton;

    /**
     * Selected group, compared against each group's number while binding; -1 means nothing has
     * been chosen yet, which lets setGroups pick a start value once.
     */
    private int selectedItem = -1;

    public void setGroups (String jsonStringGroups, int currentGroup, int selectedGroup)  {

        try {
            mDataset.clear();
            // If parsing throws, the list stays empty because it was cleared first, and the
            // refresh below then shows no rows.
            mDataset.addAll(JsonDecoderHelper.getDetailedGroupsFromJsonString(jsonStringGroups, currentGroup));
        } catch (JSONException e) {
        }

        // Only the first call chooses the selection: a preset selectedGroup wins, otherwise the
        // current group is used. For example, current 3 and selected -1 gives 3, and later calls
        // leave a user's pick untouched.
        if (selectedItem == -1){
            if (selectedGroup == -1)
                selectedItem = currentGroup;
            else
                selectedItem = selectedGroup;
        }

        notifyDataSetChanged();
    }

    @Override
    public GroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_groups, parent, false);
        GroupAdapter.ViewHolder vh = new GroupAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final GroupAdapter.ViewHolder holder, final int position) {
        final Group item = mDataset.get(position);
        if (onClickListener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getSelectedRadioButton()!=null)
                        getSelectedRadioButton().setChecked(false);
                    // Positions are 0-based but the selection is stored 1-based, so clicking the
                    // row at position 2 stores selection 3.
                    setSelectedItem(position + 1);

                    holder.radioButton.setChecked(true);
                    selectedRadioButton = holder.radioButton;
                    onClickListener.onClick(holder, holder.itemView, position+1);
                    onClickListener.updateGroupNr(item.getNumber());

                }
            });
        // the whole row handles clicks, not the radio button itself

        holder.radioButton.setClickable(false);

        final String title = item.getName();
        // will set the radio button if this is the selected one

        if (item.getNumber() == selectedItem) {
            // A matching row records its 1-based position and is remembered for the next click.
            // Both branches set the checked state because a recycled holder keeps the state of the
            // row it showed before.
            selectedItem = position + 1;
            holder.radioButton.setChecked(true);
            selectedRadioButton = holder.radioButton;
            onClickListener.updateGroupTitle(title);
        }
        else
            holder.radioButton.setChecked(false);

        holder.roundName.setText(title);

        // Each of the four team slots gets an icon URL built from that team's id at size 64.
        String imageUrl1 = Config.getTeamIconUrl(item.getTeam1Id(), 64);
        holder.iconTeam1.setImageURI(imageUrl1);

        String imageUrl2 = Config.getTeamIconUrl(item.getTeam2Id(), 64);
        holder.iconTeam2.setImageURI(imageUrl2);

        String imageUrl3 = Config.getTeamIconUrl(item.getTeam3Id(), 64);
        holder.iconTeam3.setImageURI(imageUrl3);

        String imageUrl4 = Config.getTeamIconUrl(item.getTeam4Id(), 64);
        holder.iconTeam4.setImageURI(imageUrl4);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }


    public RadioButton getSelectedRadioButton() {
        return selectedRadioButton;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
