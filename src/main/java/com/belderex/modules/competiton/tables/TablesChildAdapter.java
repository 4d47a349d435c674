package com.belderex.modules.competiton.tables;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.Config;
import com.belderex.data.TableGroup;
import com.belderex.data.TableItem;
import com.belderex.data.TableItemColor;
import com.belderex.data.TableItemPunishment;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import me.grantland.widget.AutofitTextView;

/**
 * Shows the rows of one TableGroup. The exact class of each item picks the row shape: a colour
 * legend row, a punishment row or a normal team row.
 */
public class TablesChildAdapter extends RecyclerView.Adapter<TablesChildAdapter.ViewHolder> {

    private TableGroup tableGroup;
    private boolean isFromCache;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView position;
        public AutofitTextView name;
        public TextView played;
        public TextView difference;
        public TextView points;
        public SimpleDraweeView icon;
        public View seperatorLine;

        public ViewHolder(View v) {
            super(v);
            position = (TextView) v.findViewById(R.id.table_item_position);
            name = (AutofitTextView) v.findViewById(R.id.table_item_name);
            played = (TextView) v.findViewById(R.id.table_item_played);
            difference = (TextView) v.findViewById(R.id.table_item_difference);
            points = (TextView) v.findViewById(R.id.table_item_points);
            icon = (SimpleDraweeView) v.findViewById(R.id.table_item_icon);
            seperatorLine = v.findViewById(R.id.table_item_seperator_line);
        }
    }


    // Provide a suitable constructor (depends on the kind of dataset)
    public TablesChildAdapter(TableGroup tableGroup, boolean isFromCache) {
        this.tableGroup = tableGroup;
        this.isFromCache = isFromCache;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_table, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Object entry = tableGroup.getTableItems().get(position);

        // check for color item
        if (entry.getClass().getName().equals(TableItemColor.class.getName())) {
            // extract color value
            final TableItem tableItem = (TableItemColor) tableGroup.getTableItems().get(position);

            // init ui defaults
            holder.name.setText(tableItem.getName());
            // Each branch sets the visibility of every field, because a holder may have last shown
            // a different row kind.
            holder.position.setText("");
            holder.difference.setVisibility(View.GONE);
            holder.played.setVisibility(View.GONE);
            holder.points.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.position.setVisibility(View.VISIBLE);

            // add a color circle on position field if a color for coloring is set
            setMarkerColor(holder.position, tableItem.getColor());

        } else if (entry.getClass().getName().equals(TableItemPunishment.class.getName())) {
            // extract punishment item
            final TableItem tableItem = (TableItemPunishment) tableGroup.getTableItems().get(position);

            // init ui defaults
            holder.name.setText(tableItem.getName());
            holder.position.setText("");
            holder.difference.setVisibility(View.GONE);
            holder.played.setVisibility(View.GONE);
            holder.points.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            // Punishment rows show the team icon and points but no rank.
            holder.position.setVisibility(View.GONE);
            holder.points.setText(String.valueOf(tableItem.getPoints()));
            final String imageUrl = Config.getTeamIconUrl(tableItem.getTeamId(), 64);
            holder.icon.setImageURI(imageUrl);

        } else {
            // extract table item
            final TableItem tableItem = (TableItem) tableGroup.getTableItems().get(position);

            // init ui defaults
            holder.name.setText(tableItem.getName());
            // The rank is the list index plus one, so rows of every kind before it count. Index 4
            // shows "5".
            holder.position.setText(String.valueOf(position + 1));
            holder.difference.setVisibility(View.VISIBLE);
            holder.played.setVisibility(View.VISIBLE);
            holder.points.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.position.setVisibility(View.VISIBLE);
            holder.points.setText(String.valueOf(tableItem.getPoints()));
            holder.played.setText(String.valueOf(tableItem.getPlayed()));
            holder.difference.setText(String.valueOf(tableItem.getDifference()));
            final String imageUrl = Config.getTeamIconUrl(tableItem.getTeamId(), 64);
            holder.icon.setImageURI(imageUrl);

            boolean markerColorIsSet = setMarkerColor(holder.position, tableItem.getColor());
            if (!markerColorIsSet) {
                // Without a colour, the default circle replaces any coloured circle left on this
                // recycled holder.
                holder.position.setBackgroundResource(R.drawable.circle_0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.position.setBackgroundTintList(null);
                }
            }
        }

        // Cached data dims the four text fields to half opacity. Both branches set alpha because
        // holders are reused.
        if (isFromCache) {
            holder.played.setAlpha(0.5f);
            holder.difference.setAlpha(0.5f);
            holder.points.setAlpha(0.5f);
            holder.name.setAlpha(0.5f);
        } else {
            holder.played.setAlpha(1.0f);
            holder.difference.setAlpha(1.0f);
            holder.points.setAlpha(1.0f);
            holder.name.setAlpha(1.0f);
        }

        // The separator is drawn under every row except the last.
        if (position + 1 < getItemCount()) {
            holder.seperatorLine.setVisibility(View.VISIBLE);
        }else {
            holder.seperatorLine.setVisibility(View.GONE);
        }

    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return tableGroup.getTableItems().size();
    }


    /**
     * Returns true only if a non-empty colour was applied. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse. Below Lollipop the view must be an
     * AppCompatTextView, or the cast fails.
     */
    public boolean setMarkerColor(final TextView view, String colorHexCode) {

        boolean result = false;
        if (colorHexCode != null && !colorHexCode.equals("")) {
            view.setBackgroundResource(R.drawable.circle_1);
            // setBackgroundTintList is only available from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorHexCode)));
            } else {
                AppCompatTextView tmpView = (AppCompatTextView) view;
                tmpView.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorHexCode)));
            }
            result = true;
        }
        return result;
    }
}
