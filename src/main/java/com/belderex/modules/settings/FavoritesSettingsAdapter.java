/*
 * Lists competitions grouped by pushgroup in a RecyclerView, each with a checkbox showing whether
 * it is a favorite. The constructor flattens the pushgroups from DataManager into one list of
 * group-name strings and Competition objects. getItemViewType marks strings as headers and
 * everything else as items, onCreateViewHolder inflates the matching row, and onBindViewHolder
 * fills it. Checkbox changes are forwarded to the listener given to setOnClickListener, which must
 * be set before rows are bound because the checkbox handler calls it directly.
 */
package com.belderex.modules.settings;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.data.Competition;
import com.belderex.data.Pushgroup;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built once in the constructor and never refreshed; each group's name is followed by its
     * competitions.
     */
    private List<Object> mDataset;

    public FavoritesSettingsAdapter() {
        List<Object> data = new ArrayList<>();

        List<Pushgroup> pushgrps = DataManager.getInstance().getAllPushgroups();
        // Groups A with competitions [3, 7] and B with [5] give ["A", comp 3, comp 7, "B", comp
        // 5], so positions 0 and 3 become headers.
        for (Pushgroup pgrp : pushgrps) {
            data.add(pgrp.getName());
            for (int competitionId : pgrp.getCompetitions()) {
                data.add(DataManager.getInstance().getCompetition(competitionId));
            }
        }

        mDataset = data;
    }

    private String getHeader(int position) {
        // Uses exact class equality and returns null for non-strings, and getItemViewType relies
        // on that null; every entry must be non-null because getClass is called on it.
        return mDataset.get(position).getClass().equals(String.class) ? (String) mDataset.get(position) : null;
    }

    private Competition getItem(int position) {
        // Returns null for anything that is not exactly a Competition, such as a header string.
        return mDataset.get(position).getClass().equals(Competition.class) ? (Competition) mDataset.get(position) : null;
    }

    public interface OnClickListener {
        void onClick(int competitionId, boolean isChecked);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // 31: header row, 32: competition row
        switch (viewType) {
            case Config.TYPE_HEADER: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_item, parent, false);
                holder = new ViewHolderHeader(v);
                break;
            }
            case Config.TYPE_ITEM: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_settings_checkbox, parent, false);
                holder = new ViewHolderItem(v);
                break;
            }
            default:
                // Any view type other than the two that getItemViewType returns fails here at
                // once.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            final Competition item = getItem(position);

            final CheckBox cb = ((ViewHolderItem) holder).checkBox;
            // Detaching the listener before restoring state keeps setChecked on a recycled row
            // from firing the previous row's handler and writing a favorite change.
            cb.setOnCheckedChangeListener(null);
            if (SettingsManager.getInstance().isFavoriteCompetition(item.getId())) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

            // A row tap only flips the checkbox, so it reaches the listener through the same
            // checked-change path below; the row listener is attached only when a listener exists.
            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cb.setChecked(!cb.isChecked());
                    }
                });
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onClickListener.onClick(item.getId(), isChecked);
                }
            });

            ((ViewHolderItem) holder).label.setText(item.getName());

            // Requests the competition's icon at size 64.
            String imageUrl = Config.getCompetitionIconUrl(item.getId(), 64);
            ((ViewHolderItem) holder).icon.setImageURI(imageUrl);

        } else if (holder instanceof ViewHolderHeader) {
            String headerString = getHeader(position);
            ((ViewHolderHeader) holder).headerTitle.setText(headerString);

            // Only the header at position 0 hides its divider; INVISIBLE still reserves the
            // divider's space, so all headers keep the same height.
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

    @Override
    public int getItemViewType(int position) {
        return (getHeader(position) != null) ? Config.TYPE_HEADER : Config.TYPE_ITEM;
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
        public TextView label;
        public SimpleDraweeView icon;
        public CheckBox checkBox;

        public ViewHolderItem(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.settings_item_checkbox_name);
            icon = (SimpleDraweeView) v.findViewById(R.id.settings_item_checkbox_icon);
            checkBox = (CheckBox) v.findViewById(R.id.settings_item_checkbox_checkbox);

            // The placeholder is set once for each created holder and stays in place for every row
            // the holder is reused for.
            icon.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(BaseApplication.getContext(), Utils.getDrawableRessourceID("ic_placeholder_competition")));
        }
    }
}
