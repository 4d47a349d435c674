/*
 * Flattens settings groups into one list in which each group's label String comes before that
 * group's SettingsItems. It then renders those entries as headers, plain rows and switch rows. The
 * view type depends on the entry's class and on isSwitch, using the constants from
 * SettingsMenuAdapter. A plain row forwards a tap either as an action key or as a fragment name
 * with its argument. A switch row reads its state from SettingsManager on every bind, toggles when
 * the row is tapped, and reports each change to the OnClickListener and then to
 * settingsChangedHandler.
 */
package com.belderex.modules.settings;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.belderex.Interfaces.SettingsChangedHandler;
import com.belderex.data.SettingsGroup;
import com.belderex.data.SettingsItem;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * the settings adapter creates the clickable items and headers,
 * is also able to display switches and managing their state
 */
public class SettingsDebugAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after every switch change without a null check, so it must not be null.
     */
    private SettingsChangedHandler settingsChangedHandler;

    private Context mContext;
    /**
     * A mixed list of String headers and SettingsItem rows. For example, groups A with x and y,
     * and B with z, become "A", x, y, "B", z, which is five rows.
     */
    private List<Object> mDataset;
    private OnClickListener onClickListener;


    /**
     * The groups are read only once, so later changes to settingsGroups do not reach the adapter.
     */
    public SettingsDebugAdapter(List<SettingsGroup> settingsGroups, SettingsChangedHandler settingsChangedHandler, Context context) {
        this.settingsChangedHandler = settingsChangedHandler;
        mContext = context;
        ArrayList<Object> data = new ArrayList<>();
        for (SettingsGroup group : settingsGroups) {
            data.add(group.getLabel());
            data.addAll(group.getItems());
        }

        mDataset = data;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // The view type numbers come from SettingsMenuAdapter so that both adapters use the same
        // numbering.
        if (viewType == SettingsMenuAdapter.VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_menu, parent, false);

            holder = new ViewHolderItem(v);
        } else if (viewType == SettingsMenuAdapter.VIEW_TYPE_ITEM_SWITCH) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_menu_switch, parent, false);
            holder = new ViewHolderItemSwitch(v);
        } else if (viewType == SettingsMenuAdapter.VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_item, parent, false);
            holder = new ViewHolderHeader(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType
                    + " + make sure your using types correctly");
        }
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolderItem) {
            // getItemViewType gives VIEW_TYPE_ITEM only for a non-null SettingsItem, so item is
            // non-null in this branch.
            final SettingsItem item = getItem(position);

            // Click handling is attached only when a listener is already set. Rows bound before
            // setOnClickListener stay unclickable until they are bound again.
            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment name "action" marks a row that fires an action by key
                        // instead of opening a fragment with an argument.
                        if (item.getFragmentName().equals("action")) {
                            onClickListener.onClick(item.getKey());
                        } else {
                            onClickListener.onClick(item.getFragmentName(), item.getArgument());
                        }
                    }
                });
            }

            ((ViewHolderItem) holder).label.setText(item.getLabel());
            String iconName = item.getIcon();
            ((ViewHolderItem) holder).icon.setImageResource(Utils.getDrawableRessourceID(iconName));
        }

        if (holder instanceof ViewHolderItemSwitch) {
            final SettingsItem item = getItem(position);

            // The checked state is read from preferences on every bind, with the item's default as
            // fallback, so a recycled view never keeps the previous row's state. The adapter
            // itself writes no preference.
            boolean selected = SettingsManager.getInstance().getPrefBoolean(item.getKey(), item.getDefaultValue());
            final Switch sw = ((ViewHolderItemSwitch) holder).switchButton;
            sw.setOnCheckedChangeListener(null);    // set null before changing state
            sw.setChecked(selected);                // set the correct from pref state
            ((ViewHolderItemSwitch) holder).label.setText(item.getLabel());
            String iconName = item.getIcon();
            ((ViewHolderItemSwitch) holder).icon.setImageResource(Utils.getDrawableRessourceID(iconName));

            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row flips the switch, which fires the change listener set
                        // below.
                        sw.setChecked(!sw.isChecked());
                    }
                });
            }

            // Every change reports the key and new value first when a listener is set, then
            // notifies settingsChangedHandler.
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (onClickListener != null) {
                        onClickListener.onClick(item.getKey(), isChecked);
                    }
                    settingsChangedHandler.settingsChanged();
                }
            });


        } else if (holder instanceof ViewHolderHeader) {
            String headerString = getHeader(position);
            ((ViewHolderHeader) holder).headerTitle.setText(headerString);

            // The first row's divider is hidden because nothing sits above it. INVISIBLE keeps its
            // space, so headers stay the same height.
            if (position == 0) {
                ((ViewHolderHeader) holder).headerDivider.setVisibility(View.INVISIBLE);
            } else {
                ((ViewHolderHeader) holder).headerDivider.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * True only for the final index. On an empty list no position matches.
     */
    boolean isLastItem(int position) {
        return position == mDataset.size() - 1;
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // returns the type of item that corresponds to the given position
    @Override
    public int getItemViewType(int position) {
        // Every entry that is not exactly a SettingsItem, which means each group label String, is
        // treated as a header.
        SettingsItem item = getItem(position);
        int type = SettingsMenuAdapter.VIEW_TYPE_HEADER;
        if (item != null) {
            Log.e("molog", "ITEM: " + item.getFragmentName());
            type = item.isSwitch() ? SettingsMenuAdapter.VIEW_TYPE_ITEM_SWITCH : SettingsMenuAdapter.VIEW_TYPE_ITEM;
        }
        return type;
    }

    private String getHeader(int position) {
        // Returns the label only when the entry's class is exactly String, and null otherwise.
        return mDataset.get(position).getClass().equals(String.class) ? (String) mDataset.get(position) : null;
    }

    /**
     * @param position position of the item
     * @return returns a SettingsItem if the corresponding value in the dataset is of that type otherwise returns null
     */
    private SettingsItem getItem(int position) {
        return mDataset.get(position).getClass().equals(SettingsItem.class) ? (SettingsItem) mDataset.get(position) : null;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Header viewholder
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {

        public TextView headerTitle;
        public View headerDivider;

        public ViewHolderHeader(View v) {
            super(v);
            headerTitle = (TextView) v.findViewById(R.id.header_item_title);
            headerDivider = v.findViewById(R.id.header_item_divider);
        }
    }

    /**
     * item with a switch
     */
    public class ViewHolderItemSwitch extends RecyclerView.ViewHolder {

        public TextView label;
        public AppCompatImageView icon;
        public Switch switchButton;

        public ViewHolderItemSwitch(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.menu_item_switch_name);
            icon = (AppCompatImageView) v.findViewById(R.id.menu_item_switch_icon);
            switchButton = (Switch) v.findViewById(R.id.menu_item_switch_switch);
        }
    }

    /**
     * menu item viewholder
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder {

        public TextView label;
        public ImageView icon;

        public ViewHolderItem(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.menu_item_name);
            icon = (ImageView) v.findViewById(R.id.menu_item_icon);
        }
    }


    /**
     * Three callbacks: opening a fragment with an argument, a switch change with its new value,
     * and an action identified by its key.
     */
    public interface OnClickListener {
        void onClick(String name, String argument);
        void onClick(String key, boolean newValue);
        void onClick(String key);
    }
}
