/*
 * Builds the flat list behind the all-competitions menu: for each push group from DataManager it
 * adds the group's name as a String, then each of that group's competitions looked up by id. The
 * type of each position comes from the runtime class of its entry, so a String becomes a header
 * row and any other entry becomes a competition row, and onCreateViewHolder and onBindViewHolder
 * follow that choice. A header row borrows the flag of the competition directly after it. Taps on
 * competition rows are passed with the competition id to the listener registered through
 * setOnClickListener.
 */
package com.belderex.modules.competition_menu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.Config;
import com.belderex.data.Competition;
import com.belderex.data.Pushgroup;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompetitionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header Strings and Competition objects mixed in display order; assigned only in the
     * constructor, so a new adapter is needed to reflect later DataManager changes.
     */
    private List<Object> mDataset;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(int id, boolean showTable);
    }

    public CompetitionMenuAdapter() {

        // добавляем названия и соревнования в адаптер
        List<Object> data = new ArrayList<Object>();
        List<Pushgroup> allCompetitionsList = DataManager.getInstance().getAllPushgroups();
        // Group order from DataManager sets header order; a group with no competitions still adds
        // its header, so two headers can sit next to each other.
        for (Pushgroup pgrp : allCompetitionsList) {
            data.add(pgrp.getName());
            for (int competitionId : pgrp.getCompetitions()) {
                data.add(DataManager.getInstance().getCompetition(competitionId));
            }
        }
        mDataset = data;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case Config.TYPE_HEADER:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
                holder = new ViewHolderHeader(v1);
                break;
            case Config.TYPE_ITEM:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_competition, parent, false);
                holder = new ViewHolderItem(v2);
                break;
            default:
                // Only reachable if getItemViewType returns something other than the two Config
                // types, which its code does not do.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Get element from your dataset at this position
        // - replace the contents of the view with that element

        if (holder instanceof ViewHolderItem) {

            final Competition item = getItem(position);

            // The listener is read when a row is bound, so it must be set before binding for rows
            // to respond to taps; this adapter always reports showTable as false.
            if (this.onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompetitionMenuAdapter.this.onClickListener.onClick(item.getId(), false);
                    }
                });
            }

            ((ViewHolderItem) holder).competitionName.setText(item.getName());
            ((ViewHolderItem) holder).competitionRound.setText(item.getRoundTitle());

            String locale = item.getFlag().toLowerCase(Locale.ENGLISH).substring(0, 2);

            // Any failure building the icon URL or setting it is only logged, and the row keeps
            // whatever icon it had.
            try {
                String iconurl = Config.getCompetitionIconUrl(item.getId(), 64);
                ((CompetitionMenuAdapter.ViewHolderItem) holder).competitionIcon.setImageURI(iconurl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof ViewHolderHeader) {
            // For example, a header "Group A" followed by a competition becomes "Group A", two
            // spaces, then that competition's flag emoji.
            String headerText = getHeader(position) + "  " + getFlagforHeader(position);
            ((ViewHolderHeader) holder).headerTitle.setText(headerText);
            // INVISIBLE rather than GONE, so the first header keeps the divider's space but shows
            // no line there.
            if (position == 0) {
                ((ViewHolderHeader) holder).headerDivider.setVisibility(View.INVISIBLE);
            } else {
                ((ViewHolderHeader) holder).headerDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    // 31 = header row, 32 = competition row
    @Override
    public int getItemViewType(int position) {
        // Any entry whose class is exactly String is a header; everything else is treated as a
        // competition.
        if (getHeader(position) != null) {
            return Config.TYPE_HEADER;
        } else {
            return Config.TYPE_ITEM;
        }
    }


    private String getHeader(int position) {
        // Exact class equality is used rather than instanceof, and non-String entries give null.
        return (mDataset.get(position).getClass().equals(String.class) ? (String) mDataset.get(position) : null);
    }

    private String getFlagforHeader(int position) {

        String fullFlagString = "";

        // Example: with 3 entries, a header at position 2 has no following row and gets ""; a
        // header directly followed by another header also gets "" because getItem returns null for
        // a String.
        if (mDataset.size() > (position + 1)) {
            Competition item = getItem(position + 1);
            if (item != null) {
                fullFlagString = Utils.getFlagEmoji(item.getFlag());
            }
        }

        return fullFlagString;
    }

    private Competition getItem(int position) {
        // Returns null for header Strings, which getFlagforHeader relies on to leave the flag
        // empty.
        return (mDataset.get(position).getClass().equals(Competition.class) ? (Competition) mDataset.get(position) : null);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }


    class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView headerTitle;
        public View headerDivider;

        public ViewHolderHeader(View v) {
            super(v);
            headerTitle = (TextView) v.findViewById(R.id.header_item_title);
            headerDivider = v.findViewById(R.id.header_item_divider);
        }
    }


    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView competitionName;
        public TextView competitionRound;
        public SimpleDraweeView competitionIcon;


        public ViewHolderItem(View v) {
            super(v);

            competitionName = (TextView) v.findViewById(R.id.competition_item_name);
            competitionRound = (TextView) v.findViewById(R.id.competition_item_round);
            competitionIcon = (SimpleDraweeView) v.findViewById(R.id.competition_item_icon);
        }

    }
}
