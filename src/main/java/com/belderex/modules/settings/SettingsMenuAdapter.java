/*
 * Flattens a list of settings groups into one RecyclerView list and binds each entry as a header,
 * a navigation row or a switch row. The constructor stores each group's label as a String followed
 * by its items, and after the teams group's items it appends one row per pushgroup. The class of
 * each entry decides its view type, and the type picks the layout in onCreateViewHolder.
 * Navigation taps and switch changes go to the host's OnClickListener, and every switch change
 * also calls the SettingsChangedHandler so the host can sync once on pause.
 */
package com.belderex.modules.settings;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.belderex.Interfaces.SettingsChangedHandler;
import com.belderex.data.Pushgroup;
import com.belderex.data.SettingsGroup;
import com.belderex.data.SettingsItem;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.DataManager;
import com.belderex.utils.manager.SettingsManager;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SettingsChangedHandler settingsChangedHandler;
    private Context mContext;

    /**
     * This is a mixed list in which String entries are headers and SettingsItem entries are rows.
     * getItemViewType, getItem and getHeader all index this same list by adapter position.
     */
    private List<Object> mDataset;

    private OnClickListener onClickListener;

    public SettingsMenuAdapter(List<SettingsGroup> settings, SettingsChangedHandler settingsChangedHandler, Context context) {
        this.settingsChangedHandler = settingsChangedHandler;
        this.mContext = context;

        List<Object> data = new ArrayList<>();

        // Example: group A with items a1 and a2, then group B with item b1, gives [A label, a1,
        // a2, B label, b1], so the headers sit at positions 0 and 3.
        for (SettingsGroup group : settings) {
            data.add(group.getLabel());
            data.addAll(group.getItems());

            // append all pushgroups for selection in the teams group
            if (group.getKey().equals("settings_group_teams")) {

                for (Pushgroup pushgroup : DataManager.getInstance().getAllPushgroups()) {

                    // Pushgroups with a negative id, or with id 200 or 202, get no row.
                    if (pushgroup.getId() < 0 || pushgroup.getId() == 200 || pushgroup.getId() == 202) {
                        continue;
                    }

                    // The fragment name equals the simple name SettingsMenuFragment compares
                    // against to open SettingsPushgroupFragment, and the id stored as the argument
                    // is parsed back there with Integer.parseInt. Lowercasing with Locale.ENGLISH
                    // keeps the result independent of the device language.
                    SettingsItem item = new SettingsItem(null, pushgroup.getShortcut().toLowerCase(Locale.ENGLISH), false, "SettingsPushgroupFragment", false);
                    // Every pushgroup row gets this same label.
                    item.setLabel(Utils.getStringFromResourceName("settings_teams_header"));
                    item.setArgument(String.valueOf(pushgroup.getId()));

                    data.add(item);
                }
            }
        }

        mDataset = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;


        if (viewType == SettingsMenuAdapter.VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_menu, parent, false);
            holder = new SettingsMenuAdapter.ViewHolderItem(v);

        } else   if (viewType == SettingsMenuAdapter.VIEW_TYPE_ITEM_SWITCH) {
           View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_menu_switch, parent, false);
                holder = new SettingsMenuAdapter.ViewHolderItemSwitch(v);
        }else if (viewType == SettingsMenuAdapter.VIEW_TYPE_HEADER) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_item, parent, false);
            holder = new SettingsMenuAdapter.ViewHolderHeader(v);

        } else {
            // getItemViewType yields only the three known types, so this is reached only if the
            // two methods fall out of step.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }


        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SettingsMenuAdapter.ViewHolderItem) {
            final SettingsItem item = getItem(position);

            // Row taps are wired at bind time, so setOnClickListener must be called before rows
            // bind; SettingsMenuFragment does so before attaching the adapter.
            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(item.getFragmentName(), item.getArgument());
                    }
                });
            }

            ((SettingsMenuAdapter.ViewHolderItem) holder).label.setText(item.getLabel());
            final String iconName = item.getIcon();
            ((SettingsMenuAdapter.ViewHolderItem) holder).icon.setImageResource(Utils.getDrawableRessourceID(iconName));

            // Only a row labelled exactly "FAQ" gets a dimmed icon. Every other row resets alpha
            // to 1 because its holder may have been dimmed for the FAQ row before being recycled.
            if (item.getLabel().equals("FAQ")) {
                ((ViewHolderItem) holder).icon.setAlpha(0.6F);
            } else {
                ((ViewHolderItem) holder).icon.setAlpha(1F);
            }
        }

        if(holder instanceof SettingsMenuAdapter.ViewHolderItemSwitch) {
            final SettingsItem item = getItem(position);

            boolean selected = SettingsManager.getInstance().getPrefBoolean(item.getKey(), item.getDefaultValue());

            final Switch sw = ((SettingsMenuAdapter.ViewHolderItemSwitch) holder).switchButton;
            // A recycled holder still carries its previous row's listener. Removing that listener
            // before setChecked keeps the stored value from being written under the old row's key
            // and flagged as a change.
            sw.setOnCheckedChangeListener(null);
            sw.setChecked(selected);

            ((SettingsMenuAdapter.ViewHolderItemSwitch) holder).label.setText(item.getLabel());
            String iconName = item.getIcon();
            ((SettingsMenuAdapter.ViewHolderItemSwitch) holder).icon.setImageResource(Utils.getDrawableRessourceID(iconName));

            // A tap anywhere on the row flips the switch, which then runs the checked-change
            // listener below; the tap itself stores nothing.
            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sw.setChecked(! sw.isChecked());
                    }

                });
            }

            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The value is stored first when a listener is set, then the change is flagged
                    // so the fragment syncs on pause.
                    if (onClickListener != null) {
                        onClickListener.onClick(item.getKey(), isChecked);
                    }
                    settingsChangedHandler.settingsChanged();
                }

            });
        }else if(holder instanceof SettingsMenuAdapter.ViewHolderHeader){
            final String headerString = getHeader(position);
            ((SettingsMenuAdapter.ViewHolderHeader) holder).headerTitle.setText(headerString);

            // Only the first header hides its divider; INVISIBLE still reserves the divider's
            // space, so all headers keep the same height.
            if (position == 0) {
                ((SettingsMenuAdapter.ViewHolderHeader) holder).headerDivider.setVisibility(View.INVISIBLE);
            } else {
                ((SettingsMenuAdapter.ViewHolderHeader) holder).headerDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For an empty list this compares against -1, so no position counts as last.
     */
    boolean isLastItem(int position) {
        return position == mDataset.size() - 1;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        SettingsItem item = getItem(position);

        // Example: [label, switch item, plain item] yields VIEW_TYPE_HEADER, VIEW_TYPE_ITEM_SWITCH
        // and VIEW_TYPE_ITEM. Any entry that is not exactly a SettingsItem counts as a header.
        return null != item ? (item.isSwitch() ? VIEW_TYPE_ITEM_SWITCH : VIEW_TYPE_ITEM) : VIEW_TYPE_HEADER;

    }

    //Returns the header string at position i in mDataset. return null if the mDataset at position doesn't contain a header/ isn't a string.
    private String getHeader(int position) {

        if (mDataset.get(position).getClass().equals(String.class)) {
            return (String) mDataset.get(position);
        }

        return null;
    }

    //Returns the SettingItem at position i in mDataset otherwise null.
    private SettingsItem getItem(int position) {

        // The class check is exact, so an instance of a SettingsItem subclass returns null here
        // and is treated as a header.
        if (mDataset.get(position).getClass().equals(SettingsItem.class)) {
            return (SettingsItem) mDataset.get(position);
        }

        return null;
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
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
        public ImageView icon;

        public ViewHolderItem(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.menu_item_name);
            icon = (ImageView) v.findViewById(R.id.menu_item_icon);
        }
    }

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
     * These only need to differ from one another; both fragments' span lookups compare against
     * them.
     */
    public static final int VIEW_TYPE_HEADER = 31;
    public static final int VIEW_TYPE_ITEM = 32;
    public static final int VIEW_TYPE_ITEM_SWITCH = 33;

    /**
     * The host receives a navigation row's fragment name and argument through the first method,
     * and a switch row's key and new state through the second.
     */
    public interface OnClickListener {
        void onClick(String fragmentName, String argument);
        void onClick(String key, boolean checked);
    }

}
