/*
 * Feeds a grid of stadium cards, each showing city, name and image from a StadiumInfo, and reports
 * taps to one registered listener as the tapped position. setData swaps the whole data set, and
 * getData lets the listener look up the stadium at a reported position.
 */
package com.belderex.modules.stadiums;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderex.data.StadiumInfo;
import com.belderex.view_holder.StadiumCardViewHolder;

import eu.cyreza.cyreza_wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for RecyclerView for stadiums info
 */
public class StadiumListAdapter extends RecyclerView.Adapter<StadiumCardViewHolder> {

    private List<StadiumInfo> mDataset = new ArrayList<>();
    private OnClickListener onClickListener;

    @Override
    public StadiumCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_stadium, parent, false);
        StadiumCardViewHolder vh = new StadiumCardViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(StadiumCardViewHolder holder, int position) {
        StadiumInfo stadium = mDataset.get(position);
        holder.city.setText(stadium.getCity());
        holder.stadiumName.setText(stadium.getName());
        holder.stadiumImage.setImageURI(stadium.getImageURL());

        // Captured at bind time, so a tap reports the index the card had when it was last bound.
        final int selected = position;

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnClickListener must be called before any card is tapped, as this call has no
                // null check.
                onClickListener.onClick(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * The first element of the given list must be a List<StadiumInfo>: the list held so far is
     * emptied, that inner list becomes the data set, and all rows are redrawn.
     */
    public void setData(List<Object> myDataset) {
        mDataset.clear();
        mDataset = (List<StadiumInfo>) myDataset.get(0);
        notifyDataSetChanged();
    }

    public StadiumInfo getData(int position) {
        return mDataset.get(position);
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
